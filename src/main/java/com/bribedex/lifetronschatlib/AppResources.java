/*
 * Gives the chat code fixed names for the app's layouts, views, string, drawable and style by
 * copying each value from the app's generated R class.
 */
package com.bribedex.lifetronschatlib;

import com.bribedex.bribedex.app.R;

/**
 * The chat library's resources, looked up in the app's resource table.
 */
public final class AppResources {

    /**
     * Each nested class groups one resource type, so chat code writes AppResources.LayoutIds and
     * the like instead of R.
     */
    public static final class LayoutIds {
        public static final int activity_chat = R.layout.activity_chat;
        public static final int fragment_chat_conversation = R.layout.fragment_chat_conversation;
        public static final int fragment_content_viewer = R.layout.fragment_content_viewer;
        public static final int list_item_chat_message = R.layout.list_item_chat_message;
    }

    /**
     * View ids looked up inside those layouts; if an id is renamed or removed in the app's
     * resources, this class stops compiling rather than failing at run time.
     */
    public static final class ViewIds {
        public static final int cet_post_message = R.id.cet_post_message;
        public static final int chat_message_body = R.id.chat_message_body;
        public static final int chat_message_image = R.id.chat_message_image;
        public static final int chat_message_time = R.id.chat_message_time;
        public static final int chat_sender_name = R.id.chat_sender_name;
        public static final int frame_container = R.id.frame_container;
        public static final int imageView = R.id.imageView;
        public static final int img_button_post_message = R.id.img_button_post_message;
        public static final int messages_list = R.id.messages_list;
        public static final int toolbar = R.id.toolbar;
    }

    public static final class StringIds {
        public static final int error_message_re_login_for_chat = R.string.error_message_re_login_for_chat;
    }

    public static final class DrawableIds {
        public static final int ic_back = R.drawable.ic_back;
    }

    public static final class StyleIds {
        public static final int ChatAppToolbarTitle = R.style.ChatAppToolbarTitle;
    }
}
