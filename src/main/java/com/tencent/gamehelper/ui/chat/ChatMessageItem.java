/*
 * Wraps one chat entry as a list row, deciding whether the current user sent it and which view
 * type the list uses to draw it. The two message constructors store the chat mode and call
 * setMessage, which sets isSelf and then runs computeViewType; that step reads msgInfo.f_type,
 * chatMode and isSelf together. The timestamp constructor skips both steps and builds a separator
 * row with view type 1 and no message.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;

public class ChatMessageItem {
    public boolean isSelf = false;
    /**
     * Starts at 0, the same value the default branch of computeViewType gives unknown message
     * types.
     */
    public int viewType = 0;
    public long timestamp = 0;
    public MsgInfo msgInfo;
    /**
     * The switch treats 1 and 2 as special modes; any other value falls through to the branches
     * that depend on isSelf.
     */
    public int chatMode;
    /**
     * Neither session nor noMention is assigned or read by this code.
     */
    public Session session;
    public boolean noMention;
    /**
     * The second argument goes to setMessage, which compares it with msgInfo.f_fromRoleId for
     * message types other than 1 and 4.
     */
    public ChatMessageItem(int chatMode, MsgInfo msgInfo, long time) {
        super();
        this.chatMode = chatMode;
        setMessage(msgInfo, time);
           
    }
    
    public ChatMessageItem(MsgInfo msgInfo, long time) {
        super();
        this.chatMode = 0;
        setMessage(msgInfo, time);
    }
    
    /**
     * msgInfo stays null here, so getMsgInfo returns null for these rows. isSelf stays false.
     */
    public ChatMessageItem(long timestamp) {
        this.viewType = 1;
        this.timestamp = timestamp;
    }
    
    /**
     * msgInfo must not be null because its fields are read at once. Calling this again on an
     * existing item recomputes both isSelf and viewType.
     */
    public void setMessage(MsgInfo msgInfo, long roleId) {
        this.msgInfo = msgInfo;
        // Message types 1 and 4 are matched by user id, all others by role id
        if(msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4) {
            if(msgInfo.f_fromUserId == JsonUtils.parseLong(ViewUtils.getCurrentUserId())) {
                isSelf = true;
            } else {
                isSelf = false;
            }
        } else {
            if(msgInfo.f_fromRoleId == roleId) {
                isSelf = true;
            } else {
                isSelf = false;
            }
        }
        // Must run after isSelf is set, because several branches choose between two view types
        // based on it.
        computeViewType();
    }
    
    // Maps the message type, chat mode and sender to a list view type
    private void computeViewType() {
        // Example: f_type 0 in chatMode 0 gives 4 when isSelf is true and 3 otherwise; the same
        // f_type in chatMode 1 gives 19 whatever the sender.
        switch(msgInfo.f_type) {
        case 15: {
            viewType = 2;
            break;
        }
        
        case 1: {
            if(chatMode == 1) {
                viewType = 20;
            } else {
                if(isSelf) {
                    viewType = 6;
                } else {
                    viewType = 5;
                }  
            }
            
            break;
        }
        
        case 0: {
            if(chatMode == 2) {
                viewType = 36;
            } else if(chatMode == 1) {
                viewType = 19;
            } else {
                if(isSelf) {
                    viewType = 4;
            } else {
                    viewType = 3;
                }  
            }
            
            break;
        }
        
        case 8: {
            if(chatMode == 2) {
                viewType = 38;
            } else if(chatMode == 1) {
                viewType = 23;
            } else {
                if(isSelf) {
                    viewType = 16;
                } else {
                    viewType = 15;
                }  
            }
            
            break;
        }
        
        // In chatMode 2 this branch yields 0, the same value the default branch gives unrecognised
        // types.
        case 2: {
            if(chatMode == 2) {
                viewType = 0;
            } else if(chatMode == 1) {
                viewType = 21;
            } else {
                if(isSelf) {
                    viewType = 8;
                } else {
                    viewType = 7;
                }     
            }
            
            break;
        }
        
        case 4: {
            if(chatMode == 1) {
                viewType = 22;
            } else {
                if(isSelf) {
                    viewType = 11;
                } else {
                    viewType = 10;
                }
            }
            
            break;
        }
        
        // This is the only type whose chatMode 2 view type still depends on isSelf, choosing 39 or
        // 37.
        case 11: {
            if(chatMode == 2) {
                if(isSelf) {
                    viewType = 39;
                } else {
                    viewType = 37;
                }
            } else if(chatMode == 1){
                viewType = 24;
            } else {
                if(isSelf) {
                    viewType = 18;
                } else {
                    viewType = 17;
                }    
            }
            
            break;
        }
        
        // In chatMode 1 this reuses 19, the view type that f_type 0 gets in that mode.
        case 17: {
            if(chatMode == 1) {
                viewType = 19;
            } else {
                if(isSelf) {
                    viewType = 29;
                } else {
                    viewType = 28;
                }     
            }
            
            break;
        }

        case 18: {
            viewType = 27;

            break;
        }


        case 28: {
            viewType = 30;
            break;
        }

        case 30: {
            viewType = 31;
            break;
        }

        case 36: {
            if(chatMode == 2) {
                viewType = 41;
            } else if(chatMode == 1){
                viewType = 34;
            } else {
                if(isSelf) {
                    viewType = 33;
                } else {
                    viewType =32;
                }     
            }
            break;
        }

        case 47: {
            if (isSelf) {
                viewType = 43;
            } else {
                viewType = 42;
            }
            break;
        }

        case 48: {
            viewType = 44;
            break;
        }
        
        case 39: {
            viewType = 35;
            break;
        }
        
        case 40: {
            viewType = 40;
            break;
        }
        
        case 54: {
            viewType = 46;
            break;
        }
        
        case 53: {
            viewType = 45;
            break;
        }

        // Types 33 and 3 both map to 9, so they share one row layout.
        case 33:
            viewType = 9;
            break;

        case 3:
            viewType = 9;
            break;

        case 5:
            viewType = 12;
            break;

        case 6:
            viewType = 13;
            break;

        // These four types share view type 14 regardless of mode or sender.
        case 7:
        case 9:
        case 10:
        case 12:
            viewType = 14;
            break;

        default:
            viewType = 0;
            break;
        }
    }
    
    public MsgInfo getMsgInfo() {
        return msgInfo;
    }
    
    /**
     * computeViewType never assigns 1, so this is true only for rows built by the timestamp
     * constructor, unless the public viewType field is set directly.
     */
    public boolean isTimeItem() {
        return viewType == 1;
    }
}
