/*
 * Stores the application context in a static field at startup and offers static helpers that turn
 * raw record strings into display text, using localized labels and units from string resources.
 * Most helpers return an empty string for null or blank input, and several also treat "0" (and,
 * for fares, "0.00") as missing, so an absent field renders as nothing. Helpers ending in Text
 * return only a label with a colon, and the matching helper returns the value. Each pair uses the
 * same emptiness test, so the label and value appear or vanish together. Every helper reads
 * resources through the shared context, which onCreate must set first.
 */
package com.ralvavo.mapclient_android;

import android.app.Application;
import android.content.Context;

public class Appli extends Application{

    /**
     * Set once in onCreate to this Application. The static helpers read resources through it, so
     * calling them earlier finds it null.
     */
    private static Context context;
    /**
     * Shared scratch array that both bus stop name helpers overwrite on each call. It holds
     * whichever string was split last.
     */
    static String texts[];

    public void onCreate() {
        super.onCreate();
        Appli.context = this;
    }

    public static Context getContext() {
        return context;
    }

    public static String getMapText()
    {
        String text = "";

        // Any failure of the lookup, including a null context, is logged and leaves the empty
        // default as the result.
        try {
            text = context.getResources().getString(R.string.MapClient_LabelMapText);
        }catch (Exception e){
            e.printStackTrace();
        }
        return text;
    }

    public static String getMapNumberText()
    {
        String text = "";

        try {
            text = context.getResources().getString(R.string.MapClient_LabelMapNumberText);
        }catch (Exception e){
            e.printStackTrace();
        }
        return text;
    }

    public static int getResourceID(String str_idName)
    {
        int int_id = -1;
        try
        {
            // No default type is passed, only the app package, so the name must carry its type
            // prefix, as in string/Name. The value -1 is kept only when the call throws.
            int_id = context.getResources().getIdentifier(str_idName, null, context.getPackageName());
        }catch (Exception e){
            e.printStackTrace();
        }

        return int_id;
    }

    public static String display_BusName(String destination)
    {
        // Bus name
        if(destination == null || destination.trim().equals("") == true)
        {
            return "";
        }

        // Trims the destination and puts the To string in front of it. A destination of only
        // spaces counts as blank and yields an empty string.
        return String.format("%s%s",
                context.getResources().getString(R.string.MapClient_To),
                destination.trim());
    }

    public static String display_BusJText(String journeyTime)
    {
        // Travel Time
        // Bus Journey Time

        if(journeyTime == null || journeyTime.trim().equals("") == true || journeyTime.trim().equals("0") == true)
        {
            return "";
        }

        // Returns the label alone, never the time. display_BusJTime supplies the value under the
        // same test, so a journey time of "0" hides both.
        return String.format("%s:",
                context.getResources().getString(R.string.MapClient_TravelTime));
    }

    public static String display_BusJTime(String journeyTime)
    {
        if(journeyTime == null || journeyTime.trim().equals("") == true || journeyTime.trim().equals("0") == true)
        {
            return "";
        }

        // A journey time of " 15 " becomes "15" followed by the minute unit string.
        return String.format("%s%s",
                journeyTime.trim(),
                context.getResources().getString(R.string.MapClient_Minute));
    }

    public static String display_fareaText(String fare)
    {
        //Air

        if(fare == null || fare.trim().equals("") == true || fare.trim().equals("0") == true || fare.trim().equals("0.00") == true)
        {
            return "";
        }

        // The fare itself is not shown here. display_farea gives the value, and fares of "0" or
        // "0.00" blank the pair.
        return String.format("%s:",
                context.getResources().getString(R.string.MapClient_Air));
    }

    public static String display_farea(String fare)
    {
        if(fare == null || fare.trim().equals("") == true || fare.trim().equals("0") == true || fare.trim().equals("0.00") == true)
        {
            return "";
        }

        // Puts a dollar sign before the trimmed text without parsing it, so " 12.5 " becomes
        // "$12.5" and any decimals are kept as written.
        return String.format("$%s",
                fare.trim());
    }

    public static String display_farenaText(String fare)
    {
        //Normal

        if(fare == null || fare.trim().equals("") == true || fare.trim().equals("0") == true || fare.trim().equals("0.00") == true)
        {
            return "";
        }

        return String.format("%s:",
                context.getResources().getString(R.string.MapClient_Normal));
    }

    public static String display_farena(String fare)
    {
        if(fare == null || fare.trim().equals("") == true || fare.trim().equals("0") == true || fare.trim().equals("0.00") == true)
        {
            return "";
        }

        return String.format("$%s",
                fare.trim());
    }

    public static String display_ttnormText(String hours)
    {
        //Weekday

        if(hours == null || hours.trim().equals("") == true)
        {
            return "";
        }

        // Only blank or null hours hide the label. Unlike fares, "0" is shown.
        return String.format("%s:",
                context.getResources().getString(R.string.MapClient_Weekday));
    }

    public static String display_ttnorm(String hours)
    {
        if(hours == null || hours.trim().equals("") == true)
        {
            return "";
        }

        return hours.trim();
    }

    public static String display_ttphText(String hours)
    {
        //Weekday

        if(hours == null || hours.trim().equals("") == true)
        {
            return "";
        }

        return String.format("%s:",
                context.getResources().getString(R.string.MapClient_Weekday));
    }

    public static String display_ttph(String hours)
    {
        if(hours == null || hours.trim().equals("") == true)
        {
            return "";
        }

        return hours.trim();
    }

    public static String display_text(String str_text)
    {
        // Only null and the exact empty string count as missing. Text made of spaces is returned
        // as it is.
        if(str_text == null || str_text.equals("") == true)
        {
            return "";
        }

        return str_text;
    }

    public static String display_cy(String str_cy)
    {
        if(str_cy == null || str_cy.equals("") == true)
        {
            return "";
        }

        return str_cy;
    }

    public static String display_bedroom(String ordcol4) {
        // A count of " 3 " becomes "3" plus the bedroom unit string. "0" after trimming gives an
        // empty string.
        if (ordcol4 == null || ordcol4.trim().equals("") == true || ordcol4.trim().equals("0") == true) {
            return "";
        }
        return String.format("%s%s", ordcol4.trim(), context.getResources().getString(R.string.MapClient_BedRoomUnit));
    }

    public static String display_cx(String str_cx)
    {
        // The value is not trimmed, so a string of spaces still gets the room suffix.
        if(str_cx!=null && str_cx.equals("")!=true){
            str_cx = String.format("%s%s", str_cx, context.getResources().getString(R.string.MapClient_Room));
        }else{
            str_cx = "";
        }

        return str_cx;
    }

    public static String display_soldprice(String s_price)
    {
        String str_price = "";
        if(s_price!=null && s_price.equals("")!=true)
        {
            // Parses as a float, so decimals are accepted. Non-numeric text throws
            // NumberFormatException to the caller.
            Float fn_price = Float.parseFloat(s_price);
            // Scales by magnitude: 250000000 gives $2.50 with the HM suffix, 120000 gives $12 with
            // the TT suffix, and 9500 gives $9500 with no suffix.
            if(fn_price>=100000000.0f)
            {
                str_price = String.format("$%.2f%s", fn_price/100000000.0, context.getResources().getString(R.string.MapClient_HM));
            }else if(fn_price>=10000.0f)
            {
                str_price = String.format("$%.0f%s", fn_price/10000.0, context.getResources().getString(R.string.MapClient_TT));
            }else{
                str_price = String.format("$%.0f", fn_price);
            }
        }

        return str_price;
    }

    public static String display_tran_soldprice(String s_price)
    {
        String str_price = "";
        if(s_price!=null && s_price.equals("")!=true)
        {
            // Integer parsing means the text must be a whole number, and a decimal point throws
            // NumberFormatException. The same scaling as display_soldprice applies, with the
            // Consider label and a colon in front. Values under 10000 print as an exact integer.
            int int_price = Integer.parseInt(s_price);

            if(int_price >= 100000000)
            {
                str_price = String.format("%s:$%.2f%s",
                        context.getResources().getString(R.string.MapClient_Consider),
                        int_price/100000000.0,
                        context.getResources().getString(R.string.MapClient_HM));
            }else if(int_price >= 10000)
            {
                str_price = String.format("%s:$%.0f%s",
                        context.getResources().getString(R.string.MapClient_Consider),
                        int_price/10000.0,
                        context.getResources().getString(R.string.MapClient_TT));
            }else{
                str_price = String.format("%s:$%d",
                        context.getResources().getString(R.string.MapClient_Consider),
                        int_price);
            }
        }
        return str_price;
    }

    public static String display_rentprice(String s_price)
    {
        if(s_price == null || s_price.equals("")==true)
        {
            return "";
        }
        return String.format("$%s", s_price);
    }

    public static String display_price(String totalprice)
    {
        if(totalprice == null || totalprice.trim().equals("")==true || totalprice.equals("0")==true)
            return "";

        // The parsed float is truncated toward zero, so "1234.9" becomes "$1234". The zero test
        // compares the untrimmed text.
        return String.format("$%d", ((int)Float.parseFloat(totalprice)));
    }

    public static String display_uprice(String unitprice)
    {
        if(unitprice == null  || unitprice.trim().equals("")==true || unitprice.equals("0")==true)
            return "";

        // Truncates like display_price, then adds a slash and the foot unit, so "850.6" becomes
        // "$850/" followed by that unit.
        return String.format("$%d/%s", ((int)Float.parseFloat(unitprice)),context.getResources().getString(R.string.MapClient_Foot));
    }

    public static String display_address(String ordcol)
    {
        String address = "";

        if(ordcol!=null  && ordcol.equals("")!=true)
        {
            address = ordcol;
            // Drops one leading comma, so ",abc" becomes "abc". A lone comma is kept because the
            // length must be greater than one.
            if(address.indexOf(",")==0 && address.length()>1)
                address = address.substring(1,address.length());
        }
        return address;
    }

    public static String display_averageprice(String ordcol2)
    {
        // A missing average or "0" shows a dash rather than an empty string.
        String price = "-";

        if(ordcol2!=null  && ordcol2.equals("")!=true && ordcol2.equals("0")!=true)
        {
            price = String.format("$%s", ordcol2);
        }
        return price;
    }

    public static String display_date(String text3)
    {
        String str_date = "";

        if(text3!=null && text3.equals("")!=true) {
            try {
                String regex = "T";
                // Keeps the part before the first T and turns hyphens into slashes, so "a-b-cTd"
                // gives "a/b/c". Input made only of T characters splits to an empty array, the
                // index throws, and the empty default is returned.
                String str_date2temp[] = text3.split(regex);
                str_date = str_date2temp[0].replace("-", "/");
            }catch (Exception ex){

            }

        }

        return str_date;
    }

    public static String display_area(String floor_area)
    {
        if(floor_area == null || floor_area.equals("")==true || floor_area.equals("0")==true)
            return "";

        return String.format("%s%s",floor_area,context.getResources().getString(R.string.MapClient_Foot));
    }

    public static String display_garea(String garea)
    {
        if(garea == null || garea.equals("")==true || garea.equals("0")==true)
            return "";

        return String.format("%s:%s%s", context.getResources().getString(R.string.MapClient_GAREA), garea, context.getResources().getString(R.string.MapClient_Foot));
    }

    public static String display_narea(String narea)
    {
        if(narea == null || narea.equals("")==true || narea.equals("0")==true)
            return "";

        return String.format("%s:%s%s", context.getResources().getString(R.string.MapClient_NAREA), narea, context.getResources().getString(R.string.MapClient_Foot));
    }

    /**
     * parseInt reads the trimmed text, so surrounding spaces are allowed and non-digits throw.
     * Negative or blank gives " -".
     */
    public static String display_buildingAge(String age)
    {
        // Null also falls through to " -". Because of the short-circuit order, parsing runs only
        // on non-blank text. An age of 0 still shows, with the year unit.
        if(age!=null && age.trim().equals("")!=true && Integer.parseInt(age.trim())>=0)
            return String.format("%s%s",age.trim(), context.getResources().getString(R.string.MapClient_Year));
        return " -";
    }

    public static String display_company(String text2)
    {
        String str_company = "";
        // Matches RICA or R, ignoring case and surrounding spaces, to pick the second company
        // label. Any other value gets the first label. Either label is wrapped in parentheses.
        if(text2.trim().equalsIgnoreCase("RICA") == true || text2.trim().equalsIgnoreCase("R") == true )
        {
            str_company = String.format("(%s)", context.getResources().getString(R.string.MapClient_Company_2));
        }else {
            str_company = String.format("(%s)", context.getResources().getString(R.string.MapClient_Company_1));
        }

        return str_company;
    }

    public static String display_gbus_stop_name1(String subText)
    {
        if(subText == null || subText.trim().equals("") == true)
        {
            return "";
        }

        String name1 = subText;
        try {
            // Returns the trimmed text before the first comma. If the split yields no elements, as
            // for a lone comma, the exception is swallowed and the untrimmed input is returned.
            texts = subText.split(",");
            name1 = texts[0].trim();
        }catch(Exception ex)
        {

        }

        return name1;
    }

    public static String display_gbus_stop_name2(String subText)
    {
        if(subText == null || subText.trim().equals("") == true)
        {
            return "";
        }

        String name2 = "";
        try {
            // Returns the trimmed second comma-separated part, or an empty string when there is no
            // second part.
            texts = subText.split(",");

            if (texts.length > 1) {
                name2 = texts[1].trim();
            }
        }catch (Exception ex)
        {

        }

        return name2;
    }
}
