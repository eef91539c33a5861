/*
 * Maps the category strings user, watch, guardian, vehicle and emergency to colour values from the
 * app resources. One mapping is for map marker backgrounds and one is for profile image borders,
 * and a separate null-safe check tests for emergency. Both colour methods switch on the string, so
 * they throw NullPointerException for a null category, while an unknown non-null category falls
 * through to a default colour.
 */
package com.bribedex.bribedex.app.entities;

import android.content.Context;

import com.bribedex.bribedex.app.R;

public class LocationCategory {

    // user categories
    public final static String USER = "user";
    public final static String WATCH = "watch";
    public final static String GUARDIAN = "guardian";
    public final static String VEHICLE = "vehicle";
    // panic
    public final static String EMERGENCY = "emergency";

    // return category color for marker background
    public static int getCategoryColorForMarkerBg(Context context, String category) {
        int retVal;
        // WATCH, GUARDIAN and VEHICLE share one colour through case fall-through.
        switch (category) {
            case WATCH:
            case GUARDIAN:
            case VEHICLE:
                retVal = context.getResources().getColor(R.color.map_view_friends_marker_bg_widget);
                break;
            case USER:
                retVal = context.getResources().getColor(R.color.map_view_friends_marker_bg_normal);
                break;
            case EMERGENCY:
                retVal = context.getResources().getColor(R.color.map_view_friends_marker_bg_panic);
                break;
            default:
                // An unrecognised category, for example "bike", gets the user profile-border
                // colour here rather than any of the marker colours.
                retVal = context.getResources().getColor(R.color.trustee_profile_pic_border_user);
                break;
        }
        return retVal;
    }

    // return category color for profile image border
    public static int getCategoryColorForImageBorder(Context context, String category) {
        int retVal;
        switch (category) {
            case WATCH:
            case GUARDIAN:
            case VEHICLE:
                retVal = context.getResources().getColor(R.color.trustee_profile_pic_border_widget);
                break;
            case USER:
                retVal = context.getResources().getColor(R.color.trustee_profile_pic_border_user);
                break;
            case EMERGENCY:
                retVal = context.getResources().getColor(R.color.trustee_profile_pic_border_panic);
                break;
            default:
                retVal = context.getResources().getColor(R.color.trustee_profile_pic_border_user);
                break;
        }
        return retVal;
    }


    public static boolean isEmergency(String category) {
        // Calling equals on the constant makes this return false, not throw, when category is
        // null.
        return EMERGENCY.equals(category);
    }

}
