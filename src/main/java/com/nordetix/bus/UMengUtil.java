/*
 * Sends analytics events through the Umeng MobclickAgent, grouped by screen. Each nested class
 * uses its own simple class name as the event name and passes the action as the label, so
 * CollageTemplate, Share, Edit and Home each record one event with many labels. Every method is
 * static and needs only a Context.
 */
package com.nordetix.bus;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMengUtil {
    public static class CollageTemplate{
        /**
         * getSimpleName gives "CollageTemplate"; renaming the class changes the event name that is
         * sent.
         */
        private static final String EVENT_NAME = CollageTemplate.class.getSimpleName();
        /**
         * Each nested class has its own private copy, bound to that class's EVENT_NAME.
         */
        private static void onEvent(Context ctx,String label){
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }
        public static void collageTemplate(Context context,int photoNum,int position){
            // %02d pads to at least two digits: photoNum 4 and position 7 give
            // "collageTemplate_04_07", while 123 stays "123".
            onEvent(context,"collageTemplate_"+ String.format("%02d",photoNum) + "_" + String.format("%02d",position));
        }
    }

    public static class Share{
        private static final String EVENT_NAME = Share.class.getSimpleName();
        private static void onEvent(Context ctx,String label){
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }
        /**
         * Share and Edit both send the label "Back", but under different event names, so they are
         * recorded apart.
         */
        public static void share_Back(Context context){
            onEvent(context,"Back");
        }
        public static void share_Instagram(Context context){
            onEvent(context,"Instagram");
        }
        public static void share_Facebook(Context context){
            onEvent(context,"Facebook");
        }
        public static void share_WhatsApp(Context context){
            onEvent(context,"WhatsApp");
        }
        public static void share_More(Context context){
            onEvent(context,"More");
        }
        public static void share_HOME(Context context){
            onEvent(context,"HOME");
        }
        /**
         * The label is "Watermark_true" or "Watermark_false".
         */
        public static void share_Watermark(Context context,boolean isShowWM){
            onEvent(context,"Watermark_"+isShowWM);
        }
    }

    public static class Edit{
        /**
         * Labels are sent exactly as written, including "Repalce"; changing a string changes the
         * label that is recorded.
         */
        private static final String EVENT_NAME = Edit.class.getSimpleName();
        private static void onEvent(Context ctx,String label){
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }
        public static void edit_Grid(Context context){
            onEvent(context,"Grid");
        }
        public static void edit_Repalce(Context context){
            onEvent(context,"Repalce");
        }
        public static void edit_Ratio(Context context){
            onEvent(context,"Ratio");
        }
        public static void edit_Adjust(Context context){
            onEvent(context,"Adjust");
        }
        public static void edit_Fillet(Context context){
            onEvent(context,"Fillet");
        }
        public static void edit_Frame(Context context){
            onEvent(context,"Frame");
        }
        public static void edit_Swap(Context context){
            onEvent(context,"Swap");
        }
        public static void edit_Drag(Context context){
            onEvent(context,"Drag");
        }
        public static void edit_Save(Context context){
            onEvent(context,"Save");
        }
        public static void edit_Back(Context context){
            onEvent(context,"Back");
        }
    }

    public static class Home{
        /**
         * Home labels carry a "home_" prefix that the other groups do not use.
         */
        private static final String EVENT_NAME = Home.class.getSimpleName();
        private static void onEvent(Context ctx,String label){
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }
        public static void homeCancel(Context context){
            onEvent(context,"home_cancel");
        }
        public static void homePuzzleSelection(Context context){
            onEvent(context,"home_Puzzle_Selection");
        }
        public static void homeImageClick(Context context){
            onEvent(context,"home_Image_click");
        }
        public static void homeAllAlbums(Context context){
            onEvent(context,"home_All_Albums");
        }
        public static void homeRecent(Context context){
            onEvent(context,"home_Recent");
        }
    }

}
