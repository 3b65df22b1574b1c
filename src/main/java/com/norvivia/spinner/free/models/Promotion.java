/*
 * Builds a promotion from a JSON object and answers display questions about it: whether it has
 * expired, whether it applies to every retailer, and what subtitle to show. The expiration date is
 * parsed once at construction and moved to the last millisecond of its day, while isExpired and
 * the subtitle measure against the clock at call time. Tracking pixel URLs are read from the same
 * JSON, filtered by action on first request and then kept; the impression-fired flag changes only
 * through its setter.
 */
package com.norvivia.spinner.free.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Promotion {
    private static final String TAG = "Promotion";
    private long mIdentifier;

    private String mTitle;

    private Date mExpirationDate;

    private String mPrice;

    private String mClickThroughText;

    private String mImageUrl;

    private String mActionUrl;

    private JSONArray mRetailerLocationIdentifiers;

    private String mDisplayType;

    /**
     * Not read from the JSON; stays 0 until setIngredientIdentifier is called, and
     * RetailerLocation keys its per-ingredient map on this value.
     */
    private long mIngredientIdentifier;

    private List<String> clickPixels;
    private List<String> impressionPixels;
    private JSONArray promotionPixels;
    /**
     * Nothing in this class sets it apart from setHasFiredImpressionPixels.
     */
    private boolean hasFiredImpressionPixels;

    public Promotion(JSONObject jsonObject)
    {
        this.mIdentifier = jsonObject.optLong("id");
        this.mTitle = jsonObject.optString("defaultDisplayDescription");
        this.mPrice = jsonObject.optString("title");
        this.mClickThroughText = jsonObject.optString("clickThroughText");
        this.mImageUrl = jsonObject.optString("originalImagUrl");
        this.mActionUrl = jsonObject.optString("actionUrl");
        this.mRetailerLocationIdentifiers = jsonObject.optJSONArray("retailerLocationIdList");
        this.mDisplayType = jsonObject.optString("displayType");
        this.promotionPixels = jsonObject.optJSONArray("promotionPixel");

        // A missing or malformed date fails to parse, is printed, and leaves mExpirationDate null,
        // which makes isExpired false and the expiry phrase "unknown".
        String dateString = jsonObject.optString("expirationDate");
        if (dateString != null)
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            try
            {
                Date expirationDate = df.parse(dateString);
                // Moving to the end of the day keeps the promotion live for the whole of its
                // expiration day rather than ending at its midnight.
                this.mExpirationDate = endOfDay(expirationDate);
            }
            catch(ParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the default time zone's calendar; a parsed date at 00:00:00.000 comes back as
     * 23:59:59.999 on the same day.
     */
    public Date endOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }


    /**
     * Walks the thresholds from smallest to largest on the milliseconds left, and the first bound
     * the difference fits under wins. For example 90 minutes left is 5,400,000 ms, which is above
     * 3,540,000 and at most 7,200,000, so the result is "an hour".
     */
    private String timeToExpire()
    {
        String timeRemainingText;
        if (this.mExpirationDate == null)
        {
            timeRemainingText = "unknown";
        }
        else
        {
            long today = new Date().getTime();
            long expDate = this.mExpirationDate.getTime();

            long difference = expDate - today;

            if (difference <= 118000)
            {
                //between 1 sec and 1 min 58 sec
                timeRemainingText = "seconds";
            }
            else if (difference <= 120000)
            {
                //between 1 min 59 sec and 2 min
                timeRemainingText = "a minute";
            }
            else if (difference <= 3540000)
            {
                //between 2 min and 59 mins
                int minutes = (int)Math.round(difference / (60 * 1000));
                timeRemainingText = String.format("%d minutes", minutes);
            }
            else if (difference <= 7200000)
            {
                //between 59 mins and 2 hours
                timeRemainingText = "an hour";
            }
            else if (difference <= 82800000)
            {
                //between 2 hours and 23 hours
                int hours = (int)Math.round(difference / (60 * 60 * 1000));
                timeRemainingText = String.format("%d hours", hours);
            }
            else if (difference <= 172800000)
            {
                //between 23 hours and 2 days
                timeRemainingText = "a day";
            }
            else if (difference <= 2541600000L)
            {
                //between 2 days and 29 days
                int days = (int)Math.round(difference / (24 * 60 * 60 * 1000));
                timeRemainingText = String.format("%d days", days);
            }
            else if (difference <= 5256000000L)
            {
                //between 29 days and 2 months
                timeRemainingText = "a month";
            }
            else if (difference <= 28912000000L)
            {
                //between 2 months and 11 months. 3600 * 1000 * 24 * 30;
                int months = (int)Math.round(difference / 2592000000L);
                timeRemainingText = String.format("%d months", months);
            }
            else if (difference <= 63080000000L)
            {
                //between 11 months and 23 months
                timeRemainingText = "a year";
            }
            else
            {
                //greater than 23 months. 3600 * 1000 * 24 * 365
                int yearsLong = (int)Math.round(difference / 31536000000L);
                timeRemainingText = String.format("%d years", yearsLong);
            }

            return timeRemainingText;
        }

        return timeRemainingText;
    }

    /**
     * Checked against the clock on each call, so the same object can flip from false to true over
     * time; a promotion with no parsed date never counts as expired.
     */
    public boolean isExpired()
    {
        if (this.mExpirationDate == null)
        {
            return false;
        }
        else
        {
            Date today = new Date();
            if (this.mExpirationDate.getTime() < today.getTime())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * True when the JSON supplied any non-empty displayType; getSubtitle uses this to pick the
     * click-through text over the expiry phrase.
     */
    public boolean isBIU()
    {
        if (this.mDisplayType != null && !this.mDisplayType.isEmpty())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * An absent or empty retailer location list means the promotion is not tied to specific
     * locations.
     */
    public boolean appliesToAllRetailers()
    {
        if (this.mRetailerLocationIdentifiers == null || this.mRetailerLocationIdentifiers.length() == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * For example a price of "$3" with no display type and 90 minutes left gives "$3 - expires in
     * an hour"; with a display type the price is paired with the click-through text instead.
     */
    public String getSubtitle()
    {
        String subtitle = "";
        if (this.isBIU())
        {
            subtitle = String.format("%s - %s", this.mPrice, this.mClickThroughText);
        }
        else
        {
            subtitle = String.format("%s - expires in %s", this.mPrice, this.timeToExpire());
        }

        return subtitle;
    }

    /*******************/
    /**  Properties   **/
    /*******************/

    public long getIngredientIdentifier() {
        return mIngredientIdentifier;
    }

    public void setIngredientIdentifier(long mIngredientIdentifier) {
        this.mIngredientIdentifier = mIngredientIdentifier;
    }

    public JSONArray getRetailerLocationIdentifiers() {
        return mRetailerLocationIdentifiers;
    }

    public long getIdentifier() {
        return mIdentifier;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getClickThroughText() {
        return mClickThroughText;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getActionUrl() {
        return mActionUrl;
    }

    public String getPrice() {
        return mPrice;
    }

    /*******************/
    /**  Tracking     **/
    /*******************/

    public boolean hasFiredImpressionPixels() {
        return hasFiredImpressionPixels;
    }

    public void setHasFiredImpressionPixels(boolean hasFiredImpressionPixels) { this.hasFiredImpressionPixels = hasFiredImpressionPixels; }

    /**
     * Filters on the first call and keeps the list even when empty; the pixel array is set only in
     * the constructor, so the cached list stays in step with it.
     */
    public List<String> getImpressionPixels() {
        if (impressionPixels == null)
            impressionPixels = getMatchingPixels("impression");
        return impressionPixels;
    }

    public List<String> getClickPixels() {
        if (clickPixels == null)
            clickPixels = getMatchingPixels("click");
        return clickPixels;
    }

    /**
     * Keeps the pixelUrl of each array entry that is an object whose pixelAction equals the given
     * action ignoring case; non-object entries and empty URLs are skipped, and a null or empty
     * array gives an empty list.
     */
    public List<String> getMatchingPixels(String pixelAction) {
        List<String> pixelList = new ArrayList<>();

        if (promotionPixels != null && promotionPixels.length() > 0) {
            for (int i=0; i < promotionPixels.length(); i++) {
                JSONObject obj = promotionPixels.optJSONObject(i);
                if (obj != null) {
                    String action = obj.optString("pixelAction");
                    if (action != null && action.equalsIgnoreCase(pixelAction)) {
                        String url = obj.optString("pixelUrl");
                        if (url != null && url.length() > 0)
                            pixelList.add(url);
                    }
                }
            }
        }

        return pixelList;
    }
}
