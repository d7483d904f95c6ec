/*
 * Loads a news entry's comments page by page into a CommentListAdapter, and posts new comments and
 * replies through network scenes. Both reload and scrolling to the list's end go through loadPage,
 * whose answer is posted to the handler and passed to onPageLoaded; the page, hasMore, loading and
 * generation fields decide whether another page may be asked for. Submitting and liking likewise
 * send a scene and apply the answer on the handler, and a successful submit or any like sets
 * resultOk.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.CommentPageScene;
import com.tencent.gamehelper.netscene.CommentSubmitScene;
import com.tencent.gamehelper.netscene.LikeScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.CommentRoleCardActivity;
import com.tencent.gamehelper.utils.KeyboardUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The comments of a news entry, page by page, with the box to write a comment or to answer one.
 * Pull down reloads from the first page; scrolling to the end loads the next page while the last
 * page was full.
 */
public class InformationCommentFragment extends BaseCommentFragment {
    /** A page that brings fewer comments than this is the last. */
    static final int PAGE_SIZE = 20;

    private ListView listView;
    private CommentListAdapter adapter;
    /**
     * The last page added; set back to 1 by a reload even before that page arrives.
     */
    private int page = 1;
    /**
     * False once a page came back short or brought nothing new; it stops loadNextPage.
     */
    private boolean hasMore = true;
    /** Counts the reloads, so that a page asked for before the last reload is dropped. */
    private int generation;

    private final CommentActionListener.ItemHandler itemHandler = new CommentActionListener.ItemHandler() {
        @Override
        public void onItemClick(Comment target, CommentSelectListener selectListener) {
            // A tap on a row starts a reply to that comment.
            startReply(target);
        }

        @Override
        public void onItemLongClick(View view, Comment target) {
            ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // A comment with no text copies nothing and shows no toast.
            if (clipboard != null && target.f_content != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("comment", target.f_content));
                showToast(getString(R.string.comment_copied));
            }
        }
    };

    private final CommentActionListener.CommentHandler commentHandler = new CommentActionListener.CommentHandler() {
        @Override
        public void onUserClick(Comment target) {
            // the author's role cards
            Intent intent = new Intent(getActivity(), CommentRoleCardActivity.class);
            intent.putExtra("roleId", target.f_roleId);
            intent.putExtra("roleName", target.f_roleName);
            startActivity(intent);
        }

        @Override
        public void onLikeClick(final Comment target, final CommentSelectListener selectListener) {
            // Set before the request, so the flag is set even if the like fails.
            resultOk = true;
            // the view has turned the like already: it is sent, and the view rebinds with the server's count and like
            LikeScene scene = new LikeScene(infoId, target.f_commentId, target.f_isGood ? 1 : 0);
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(final int result, final int returnCode, final String msg, final JSONObject data, Object extra) {
                    // Only a success with a data object yields a row; without it the view keeps
                    // its own flipped state.
                    final JSONObject row = result == 0 && returnCode == 0 && data != null ? data.optJSONObject("data") : null;
                    // The field changes and the rebind run on the handler, not in the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (row != null) {
                                target.f_goodAmount = row.optInt("likes");
                                target.f_isGood = row.optInt("like") == 1;
                                selectListener.onCommentUpdated(target);
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().send(scene);
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the refresh layout there is no list to set up, so nothing loads.
        if (refreshLayout == null) {
            return;
        }
        listView = (ListView) refreshLayout.findViewById(R.id.comment_list);
        adapter = new CommentListAdapter(getContext(), this);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(touchListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                // True once the last row is visible: first 15, visible 5, total 20 gives 20 >= 20.
                // It can be true on many scroll calls in a row, so the guards in loadNextPage keep
                // it to one request; an empty list never triggers it.
                if (total > 0 && first + visible >= total) {
                    loadNextPage();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        if (!TextUtils.isEmpty(title) && getActivity() != null) {
            getActivity().setTitle(title);
        }
        // The first page loads as soon as the view exists.
        reload();
    }

    void reload() {
        page = 1;
        hasMore = true;
        // Bumping generation makes any page still on its way be dropped when it comes back.
        generation++;
        // Cleared at once, so the list stays empty until page 1 arrives.
        adapter.clear();
        loadPage(1);
    }

    void loadNextPage() {
        // At most one request at a time; during a reload loading is already set.
        if (!loading && hasMore) {
            loadPage(page + 1);
        }
    }

    private void loadPage(final int wanted) {
        loading = true;
        // The generation at send time, compared when the answer arrives.
        final int asked = generation;
        CommentPageScene scene = new CommentPageScene(infoId, wanted);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int result, final int returnCode, final String msg, final JSONObject data, Object extra) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An answer from before a reload is thrown away without touching loading,
                        // since the newer request has set it.
                        if (asked != generation) {
                            return;
                        }
                        onPageLoaded(wanted, result == 0 && returnCode == 0 ? data : null);
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    /** Takes a page's answer; null when the request failed. */
    void onPageLoaded(int loadedPage, JSONObject response) {
        // Loading and the refresh spinner end on failure too.
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // On failure page and hasMore stay as they were, so the next scroll to the end asks for
        // the same page again.
        if (response == null) {
            return;
        }
        List<Comment> comments = parseComments(response);
        page = loadedPage;
        int added = adapter.append(comments);
        // Going on needs both a full page and at least one new comment: 20 rows all already listed
        // give added 0 and stop paging, and 12 rows stop it too.
        hasMore = comments.size() >= PAGE_SIZE && added > 0;
    }

    static List<Comment> parseComments(JSONObject response) {
        List<Comment> comments = new ArrayList<>();
        JSONObject data = response.optJSONObject("data");
        // Comments are looked for under data.commentInfos, or at the top level only when there is
        // no data object; entries that are not objects are skipped.
        JSONArray list = data != null ? data.optJSONArray("commentInfos") : response.optJSONArray("commentInfos");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject row = list.optJSONObject(i);
                if (row != null) {
                    comments.add(Comment.parseComment(row));
                }
            }
        }
        return comments;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getPage() {
        return page;
    }

    private void startReply(Comment target) {
        comment = target;
        inputMode = 2;
        // The hint names the author, or no one when the author has no name.
        inputEdit.setHint(getString(R.string.comment_reply_hint, TextUtils.isEmpty(target.f_userName) ? "" : target.f_userName));
        inputEdit.requestFocus();
        KeyboardUtil.showSoftInput2(inputEdit);
    }

    @Override
    void submitComment() {
        final String content = inputEdit.getText().toString().trim();
        // The text is trimmed, and blank text sends nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        submit(content, null);
    }

    @Override
    void submitReply(final Comment target) {
        final String content = inputEdit.getText().toString().trim();
        // A reply also needs the comment it answers.
        if (TextUtils.isEmpty(content) || target == null) {
            return;
        }
        submit(content, target);
    }

    /** Posts the text; a reply is joined to the comment it answers, a comment goes to the top. */
    private void submit(final String content, final Comment target) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        // Stays disabled while the request runs; in this class only a failed answer enables it
        // again.
        submitButton.setEnabled(false);
        // With no current role the request carries role id 0.
        long roleId = role != null ? role.f_roleId : 0;
        CommentSubmitScene scene = target == null ? new CommentSubmitScene(infoId, roleId, content)
                : new CommentSubmitScene(infoId, roleId, content, target.f_commentId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int result, final int returnCode, final String msg, final JSONObject data, Object extra) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSubmitted(result == 0 && returnCode == 0 ? data : null, msg, content, target);
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    void onSubmitted(JSONObject response, String msg, String content, Comment target) {
        if (response == null) {
            submitButton.setEnabled(true);
            // The server's message is shown when there is one, otherwise a generic failure text.
            showToast(TextUtils.isEmpty(msg) ? getString(R.string.comment_submit_failed) : msg);
            return;
        }
        JSONObject row = response.optJSONObject("data");
        // Parses the answer's data, or an empty object when there is none, then overwrites
        // content, role and user with local values so the new comment shows without a reload.
        Comment posted = Comment.parseComment(row != null ? row : new JSONObject());
        posted.f_content = content;
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            posted.f_roleId = role.f_roleId;
            posted.f_roleName = role.f_roleName;
        }
        posted.f_userId = String.valueOf(AccountMgr.getInstance().getMyselfUserId());
        if (target != null) {
            posted.f_replyNickName = target.f_userName;
            posted.f_parentCommentId = target.f_commentId;
            // A reply goes into its parent's replies and the list just redraws; it does not become
            // a row of its own.
            target.joinSubComment(posted);
            target.showReplyNum = 0;
            adapter.notifyDataSetChanged();
        } else {
            adapter.addFirst(posted);
            // A new comment scrolls the list to the top, where it was inserted; if its id is
            // already listed, addFirst skips it.
            listView.setSelection(0);
        }
        resultOk = true;
        // Only a successful post clears the box and closes the input.
        inputEdit.setText("");
        hideCommentInput();
        showToast(getString(R.string.comment_submit_ok));
    }

    @Override
    public ItemHandler getItemHandler() {
        return itemHandler;
    }

    @Override
    public CommentHandler getCommentHandler() {
        return commentHandler;
    }

    @Override
    public Properties getReportParams() {
        Properties properties = new Properties();
        // Statistics carry the entry id as a string.
        properties.setProperty("infoId", String.valueOf(infoId));
        return properties;
    }
}
