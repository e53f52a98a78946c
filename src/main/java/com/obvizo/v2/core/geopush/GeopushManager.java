package com.obvizo.v2.core.geopush;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.SparseArray;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.notifications.activities.NotifViewActivity;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class used to manage the different geopush. The Geopush Objects are stored
 * in memory. Only the informations about the Push are saved, to know whether
 * this Push was sent previously.
 */
public class GeopushManager {
    
    private static final String      TAG = GeopushManager.class.getSimpleName();
    
    private SparseArray<List<Geopush>> mGeoPushListByAreaId;
    private SparseArray<Geopush>       mGeoPushListById;
    
    private static GeopushManager         mInstance;
    
    private GeopushManager() {
        mGeoPushListByAreaId = new SparseArray<List<Geopush>>();
        mGeoPushListById = new SparseArray<Geopush>();
        
        initializeGeopushListFromJson(DataManager.instance().getGeopushs());
    }
    
    private void initializeGeopushListFromJson(JSONObject geopushResult) {
        if (geopushResult != null && geopushResult.has("result")) {
            try {
                JSONArray geopushListArray = geopushResult.getJSONArray("result");
                int nbGeopush = geopushListArray.length();
                for (int i = 0; i < nbGeopush; i++) {
                    Geopush geopush = new Geopush(geopushListArray.getJSONObject(i));
                    int areaId = geopush.getAreaIds();
                    
                    List<Geopush> geopushLisForId = mGeoPushListByAreaId.get(areaId);
                    if (geopushLisForId == null) {
                        geopushLisForId = new ArrayList<Geopush>();
                    }
                    geopushLisForId.add(geopush);
                    mGeoPushListByAreaId.put(areaId, geopushLisForId);
                    mGeoPushListById.put(geopush.getId(), geopush);
                }
                
                //We update geopush with the cached one which have already been displayed
                List<Geopush> activeGeopushs = (List<Geopush>) DataManager.instance().getActiveGeopushs();
                if(activeGeopushs != null) {
                    for(int i = 0, count = activeGeopushs.size(); i < count; i++) {
                        Geopush activeGeopush = activeGeopushs.get(i);
                        Geopush geopush = mGeoPushListById.get(activeGeopush.getId(), null);
                        if(geopush != null) {
                            geopush.setWasShowed(activeGeopush.wasShowed());
                            geopush.setLastTimestampPushShown(activeGeopush.getLastTimestampPushShown());
                        }
                    }
                }
            } catch (Exception e) {
                GBLog.e(TAG, "problem on initializing geopush list", e);
            }
        }
    }
    
    /**
     * @param areaId
     *            the area id
     * @return the list of Geopush which have this area_id
     */
    public List<Geopush> getGeopushesByAreaId(String areaId) {
        return mGeoPushListByAreaId.size() > 0 ? mGeoPushListByAreaId.get(Integer.valueOf(areaId)) : null;
    }
    
    public static GeopushManager getInstance() {
        if (mInstance == null) {
            mInstance = new GeopushManager();
        }
        return mInstance;
    }
    
    public void notifyGeofenceTrigerredForGeopushId(String geopushId) {
        GBLog.d("manage geofence with geopush id ", geopushId);
        Geopush geopush = mGeoPushListById.get(Integer.valueOf(geopushId));
        if (geopush != null && canGeopushBeDisplayed(geopush)) {
            geopush.setWasShowed(true);
            handleGeofence(geopush);
        }
    }
    
    private void handleGeofence(Geopush geopush) {
        if (GBApplication.getCounterStateForBackground() > 0) {
            GBApplication.getAppContext().startActivity(new Intent(GBApplication.getAppContext(), NotifViewActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("geopush", (Parcelable) geopush));
        } else {
            String deeplink = geopush.getAction();
            String gbSectionId = geopush.getSectionId();
            String gbItemId = geopush.getItemId();
            String url = geopush.getUrl();
            
            //Gets section and item IDS
            //if section ID is specified (can't be int "any Url" section type)
            if (Utils.isStringValid(gbSectionId)){
                url = "obvizo://section=" + gbSectionId;
                if (Utils.isStringValid(gbItemId)){
                    url += "&item=" + gbItemId;
                }
            //if section ID is not specified and "Any Url" section is used (there is no section id provided)
            } else if (!Utils.isStringValid(url) && Utils.isStringValid(deeplink)){
                url = deeplink;
                //Checks if deeplink is a gb one
                if (deeplink.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) && deeplink.contains("section")){
                    String[] params = geopush.getAction().split("&");
                    gbSectionId = params[0].replaceAll("\\D*", "");     // Gets the section ID from the action field
                    if (params.length > 1) {
                        gbItemId = params[1].replaceAll("\\D*", "");   // Gets the item ID from the action field
                    }
                }
            }

            NotificationUtils.generateNotification(GBApplication.getAppContext(),
                     geopush.isBeacon() ? 1 : 3,
                geopush.getMessage(),
                String.valueOf(geopush.getId()),
                Settings.getGbsettingsNotifviewAlertsound(),
                url,
                gbSectionId,
                gbItemId
            );
        }
        
        geopush.setLastTimestampPushShown(System.currentTimeMillis());
        DataManager.instance().saveActiveGeopushs(mGeoPushListById); //We update the stored informations about the geopush sent
        
        doGeopushPing(String.valueOf(geopush.getId()), "sent");
    }
    
    /**
     * Check if a geopush can be sent
     */
    private boolean canGeopushBeDisplayed(Geopush geopush) {
        return geopush.isActive() && canResendBasedonSendDelay(geopush) && areTimeConditionsRespected(geopush);
    }
    
    private boolean canResendBasedonSendDelay(Geopush geopush) {
        return (geopush.getSendDelay() == 0 && !geopush.wasShowed()) || (geopush.getSendDelay() != 0 && (geopush.getSendDelay() + geopush.getLastTimestampPushShown() < System.currentTimeMillis()));
    }
    
    /**
     * @param geopush
     * @return true if the geopush is in it's timeSpan or in one of its timeslot
     */
    private boolean areTimeConditionsRespected(Geopush geopush) {
        if (geopush.getDayPeriodStart() != null && geopush.getDayPeriodEnd() != null) {
            return isTimeSpanCorrect(geopush);
        } else if (geopush.hasTimeSlots()) {
            return isInTimeSlot(geopush);
        }
        return true;
    }
    
    /**
     * @param geopush
     * @return true if now() is between start and end timespan
     */
    private boolean isTimeSpanCorrect(Geopush geopush) {
        Date periodStart = geopush.getDateObject(geopush.getDayPeriodStart());
        Date periodEnd = geopush.getDateObject(geopush.getDayPeriodEnd());
        Date now = new Date();
        return periodStart.before(now) && periodEnd.after(now);
    }
    
    /**
     * @param geopush
     * @return true if the now() is between start and end timeslot
     */
    private boolean isInTimeSlot(Geopush geopush) {
        Calendar now = Calendar.getInstance();
        int today = getCorrectDayForApi(now.get(Calendar.DAY_OF_WEEK));
        GeopushTimeSlots timeSlot = geopush.getGeopushTimeSlotsByDay(today);
        if (timeSlot != null) {
            // time need to be in hhmm format, so eg 12am = 000, 12.50am  = 050,
            // 4.30pm = 1630, this is in order to easily compare with timeslot
            // object witch are in the same format
            int timeNow = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
            if ((timeNow) > timeSlot.getStart() && timeNow < timeSlot.getEnd()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * @param dayInWeekFromCalendar
     *            the day of week given by Calendar.DAY_OF_WEEK
     * @return the day in a week, with 1 = monday, etc... up to 7 = sunday
     */
    private int getCorrectDayForApi(int dayInWeekFromCalendar) {
        return dayInWeekFromCalendar == Calendar.SUNDAY ? 7 : dayInWeekFromCalendar - 1;
    }
    
    /****************************** Geopush ping *************************************/
    public void doGeopushPing(String idNotif, String event) {
        new GetPushPingAsync().execute(idNotif, event);
    }
    
    private class GetPushPingAsync extends AsyncTask<String, Void, Void> {
        
        @Override
        protected Void doInBackground(String... params) {

            //Calls the API
            PushAPIUtils.doGeopushPing(params[0],params[1]);

            //Returns void
            return null;
        }
    }
}
