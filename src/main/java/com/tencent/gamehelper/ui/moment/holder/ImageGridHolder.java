/*
 * Holds the views of one grid row with up to three image cells and fills them from a GroupInfo or
 * a SectionInfo. The constructor looks up every view and gives the three images one shared click
 * listener. bind then chooses what to do by the object's type and by how many items it carries.
 * Each shown image is loaded through MyImageLoader and tagged with its item, so the listener can
 * read the item from the clicked view. Unused cells are hidden with INVISIBLE, and the time label
 * shows only for one count or sort value.
 */
package com.tencent.gamehelper.ui.moment.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.model.GroupInfo;
import com.tencent.gamehelper.ui.moment.model.SectionInfo;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.skin.SkinImageView;

public class ImageGridHolder{

    /**
     * Header label above the row; bind sets its text and visibility from the group name or the
     * section title.
     */
    public TextView time;
    /**
     * Captions under the three cells; each is hidden when its item's text is empty.
     */
    public TextView desc1Text;
    public TextView desc2Text;
    public TextView desc3Text;

    /**
     * Image cells; bind loads each used one and sets the bound item as its tag.
     */
    public ImageView  imageOne;
    public ImageView  imageTwo;
    public ImageView  imageThree;

    /**
     * Overlay icons for the cells; only a SectionInfo bind makes them visible, and a GroupInfo
     * bind leaves their visibility as it was.
     */
    public SkinImageView  playerIcon1;
    public SkinImageView  playerIcon2;
    public SkinImageView  playerIcon3;

    /**
     * Containers of the three cells; bind makes the used ones VISIBLE and the rest INVISIBLE.
     */
    public RelativeLayout layout1;
    public RelativeLayout layout2;
    public RelativeLayout layout3;

    /**
     * With a null view every field stays null, so bind may only be called on a holder built from a
     * real view. Clicks reach the listener only through the three images; the icons and layouts
     * get no listener.
     */
    public ImageGridHolder(View view, View.OnClickListener listener) {
        if (view != null) {
            // findViewById returns null for an id the layout lacks, and setOnClickListener below
            // would then throw, so the layout must contain all three images.
            time = (TextView) view.findViewById(R.id.image_time);
            imageOne = (ImageView) view.findViewById(R.id.image_one);
            desc1Text = (TextView) view.findViewById(R.id.text_desc1);
            imageTwo = (ImageView) view.findViewById(R.id.image_two);
            desc2Text = (TextView) view.findViewById(R.id.text_desc2);
            imageThree = (ImageView) view.findViewById(R.id.image_three);
            desc3Text = (TextView) view.findViewById(R.id.text_desc3);
            imageTwo.setOnClickListener(listener);
            imageOne.setOnClickListener(listener);
            imageThree.setOnClickListener(listener);
            layout1 = (RelativeLayout) view.findViewById(R.id.item_layout1);
            layout2 = (RelativeLayout) view.findViewById(R.id.item_layout2);
            layout3 = (RelativeLayout) view.findViewById(R.id.item_layout3);

            // Cast to SkinImageView, so the views at these ids must be of that type or the
            // constructor throws.
            playerIcon1 = (SkinImageView) view.findViewById(R.id.video_player_icon1);
            playerIcon2 = (SkinImageView) view.findViewById(R.id.video_player_icon2);
            playerIcon3 = (SkinImageView) view.findViewById(R.id.video_player_icon3);
        }
    }

    /**
     * An object that is neither GroupInfo nor SectionInfo changes nothing. Item counts other than
     * 1, 2 or 3, including 0, leave images, captions, tags and layouts untouched, so a recycled
     * row keeps the previous row's content.
     */
    public void bind(Object object) {

        if(object instanceof GroupInfo) {
            GroupInfo groupInfo = (GroupInfo) object;
            if (!TextUtils.isEmpty(groupInfo.name)) {
                this.time.setText(groupInfo.name);
                // The time label shows only when the text is non-empty and count is 2 (the first row of a month);
                // otherwise it is hidden.
                if (groupInfo.count == 2) {
                    this.time.setVisibility(View.VISIBLE);
                } else {
                    this.time.setVisibility(View.GONE);
                }
            } else {
                this.time.setVisibility(View.GONE);
            }
            // Cells fill from left to right: 3 items show all cells, 2 items make the third
            // INVISIBLE, and 1 item leaves only the first visible. Example: 2 items load urls 0
            // and 1 into imageOne and imageTwo and tag them, while imageThree keeps its earlier
            // image and tag under an invisible layout.
            if (groupInfo.items.size() == 3) {
                MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).
                        displayImage(groupInfo.items.get(0).url, this.imageOne, DisplayUtil.defaultOptions);
                this.imageOne.setTag(groupInfo.items.get(0));
                this.imageTwo.setTag(groupInfo.items.get(1));
                this.imageThree.setTag(groupInfo.items.get(2));
                MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).
                        displayImage(groupInfo.items.get(1).url, this.imageTwo, DisplayUtil.defaultOptions);
                MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).
                        displayImage(groupInfo.items.get(2).url, this.imageThree, DisplayUtil.defaultOptions);
                // GroupInfo captions come from each item's original field; empty or null hides the
                // caption with GONE, so no text from a reused row stays on screen.
                if (TextUtils.isEmpty(groupInfo.items.get(0).original)) {
                    this.desc1Text.setVisibility(View.GONE);
                } else {
                    this.desc1Text.setText(groupInfo.items.get(0).original);
                    this.desc1Text.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(groupInfo.items.get(1).original)) {
                    this.desc2Text.setVisibility(View.GONE);
                } else {
                    this.desc2Text.setText(groupInfo.items.get(1).original);
                    this.desc2Text.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(groupInfo.items.get(2).original)) {
                    this.desc3Text.setVisibility(View.GONE);
                } else {
                    this.desc3Text.setText(groupInfo.items.get(2).original);
                    this.desc3Text.setVisibility(View.VISIBLE);
                }
                // All three containers are set explicitly because a reused row may have left some
                // of them INVISIBLE.
                this.layout1.setVisibility(View.VISIBLE);
                this.layout2.setVisibility(View.VISIBLE);
                this.layout3.setVisibility(View.VISIBLE);
            } else if (groupInfo.items.size() == 2) {
                MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).
                        displayImage(groupInfo.items.get(0).url, this.imageOne, DisplayUtil.defaultOptions);
                MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).
                        displayImage(groupInfo.items.get(1).url, this.imageTwo, DisplayUtil.defaultOptions);

                if (TextUtils.isEmpty(groupInfo.items.get(0).original)) {
                    this.desc1Text.setVisibility(View.GONE);
                } else {
                    this.desc1Text.setText(groupInfo.items.get(0).original);
                    this.desc1Text.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(groupInfo.items.get(1).original)) {
                    this.desc2Text.setVisibility(View.GONE);
                } else {
                    this.desc2Text.setText(groupInfo.items.get(1).original);
                    this.desc2Text.setVisibility(View.VISIBLE);
                }

                this.imageOne.setTag(groupInfo.items.get(0));
                this.imageTwo.setTag(groupInfo.items.get(1));
                this.layout1.setVisibility(View.VISIBLE);
                this.layout2.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the third slot's space in the layout.
                this.layout3.setVisibility(View.INVISIBLE);

            } else if (groupInfo.items.size() == 1) {
                MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).
                        displayImage(groupInfo.items.get(0).url, this.imageOne, DisplayUtil.defaultOptions);

                if (TextUtils.isEmpty(groupInfo.items.get(0).original)) {
                    this.desc1Text.setVisibility(View.GONE);
                } else {
                    this.desc1Text.setText(groupInfo.items.get(0).original);
                    this.desc1Text.setVisibility(View.VISIBLE);
                }
                this.imageOne.setTag(groupInfo.items.get(0));
                this.layout1.setVisibility(View.VISIBLE);
                this.layout2.setVisibility(View.INVISIBLE);
                this.layout3.setVisibility(View.INVISIBLE);
            }

        }

        // Mirrors the GroupInfo path but reads title, sort and desc in place of name, count and
        // original.
        if(object instanceof SectionInfo) {
            SectionInfo sectionInfo = (SectionInfo) object;
            if (!TextUtils.isEmpty(sectionInfo.title)) {
                this.time.setText(sectionInfo.title);
                // Same rule as the GroupInfo label: it shows only when the title is non-empty and
                // sort is 2.
                if (sectionInfo.sort == 2) {
                    this.time.setVisibility(View.VISIBLE);
                } else {
                    this.time.setVisibility(View.GONE);
                }
            } else {
                this.time.setVisibility(View.GONE);
            }
            // Same per-count layout as the GroupInfo path: 3, 2 or 1 visible cells, with other
            // counts changing nothing.
            if (sectionInfo.items.size() == 3) {
                MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).
                        displayImage(sectionInfo.items.get(0).url, this.imageOne, DisplayUtil.defaultOptions);
                this.imageOne.setTag(sectionInfo.items.get(0));
                this.imageTwo.setTag(sectionInfo.items.get(1));
                this.imageThree.setTag(sectionInfo.items.get(2));

                MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).
                        displayImage(sectionInfo.items.get(1).url, this.imageTwo, DisplayUtil.defaultOptions);
                MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).
                        displayImage(sectionInfo.items.get(2).url, this.imageThree, DisplayUtil.defaultOptions);

                // Section captions come from each item's desc field; empty or null hides the
                // caption.
                if (TextUtils.isEmpty(sectionInfo.items.get(0).desc)) {
                    this.desc1Text.setVisibility(View.GONE);
                } else {
                    this.desc1Text.setText(sectionInfo.items.get(0).desc);
                    this.desc1Text.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(sectionInfo.items.get(1).desc)) {
                    this.desc2Text.setVisibility(View.GONE);
                } else {
                    this.desc2Text.setText(sectionInfo.items.get(1).desc);
                    this.desc2Text.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(sectionInfo.items.get(2).desc)) {
                    this.desc3Text.setVisibility(View.GONE);
                } else {
                    this.desc3Text.setText(sectionInfo.items.get(2).desc);
                    this.desc3Text.setVisibility(View.VISIBLE);
                }
                this.layout1.setVisibility(View.VISIBLE);
                this.layout2.setVisibility(View.VISIBLE);
                this.layout3.setVisibility(View.VISIBLE);
            } else if (sectionInfo.items.size() == 2) {
                MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).
                        displayImage(sectionInfo.items.get(0).url, this.imageOne, DisplayUtil.defaultOptions);
                MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).
                        displayImage(sectionInfo.items.get(1).url, this.imageTwo, DisplayUtil.defaultOptions);

                if (TextUtils.isEmpty(sectionInfo.items.get(0).desc)) {
                    this.desc1Text.setVisibility(View.GONE);
                } else {
                    this.desc1Text.setText(sectionInfo.items.get(0).desc);
                    this.desc1Text.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(sectionInfo.items.get(1).desc)) {
                    this.desc2Text.setVisibility(View.GONE);
                } else {
                    this.desc2Text.setText(sectionInfo.items.get(1).desc);
                    this.desc2Text.setVisibility(View.VISIBLE);
                }

                this.imageOne.setTag(sectionInfo.items.get(0));
                this.imageTwo.setTag(sectionInfo.items.get(1));
                this.layout1.setVisibility(View.VISIBLE);
                this.layout2.setVisibility(View.VISIBLE);
                // As in the GroupInfo path, the third cell's image and tag are left as they were
                // under the invisible container.
                this.layout3.setVisibility(View.INVISIBLE);

            } else if (sectionInfo.items.size() == 1) {
                MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.NORMAL).
                        displayImage(sectionInfo.items.get(0).url, this.imageOne, DisplayUtil.defaultOptions);

                if (TextUtils.isEmpty(sectionInfo.items.get(0).desc)) {
                    this.desc1Text.setVisibility(View.GONE);
                } else {
                    this.desc1Text.setText(sectionInfo.items.get(0).desc);
                    this.desc1Text.setVisibility(View.VISIBLE);
                }
                this.imageOne.setTag(sectionInfo.items.get(0));
                this.layout1.setVisibility(View.VISIBLE);
                this.layout2.setVisibility(View.INVISIBLE);
                this.layout3.setVisibility(View.INVISIBLE);
            }
            // Runs after the count branches for every SectionInfo, so all three icons are set
            // VISIBLE whatever the item count, including counts that changed nothing above.
            this.playerIcon1.setVisibility(View.VISIBLE);
            this.playerIcon2.setVisibility(View.VISIBLE);
            this.playerIcon3.setVisibility(View.VISIBLE);
        }
    }
}
