/*
 * Collects device, network, telephony, locale, screen and app facts as short strings or codes,
 * mostly built for URL query use. Every member is static: some cache their first answer in the
 * private static fields, and getCpuInfo and getMemoryInfo also shell out through run. Telephony
 * readers pad missing values with zeros to fixed widths, so callers get fixed-length IDs even
 * without READ_PHONE_STATE. getIpAddress may fall back to a blocking HTTP request via
 * LannoToNetWorkHelper. getS2sNetworkType feeds getPremiumNetworkType, and the IMSI from getImsi
 * feeds both carrier-name lookups.
 */
package com.lannoto.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lannoto.controller.LannoToNetWorkHelper;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LannoToDeviceInfo
{
  /**
   * Lazily filled caches. Each getter fills its own on first use and never clears it, so later
   * changes on the device are not seen. Only the synchronized methods guard their cache.
   */
  private static String cachedIpAddress;
  private static String cachedPackageName;
  private static String cachedVersionName;
  /**
   * -1 means not read yet; getVersionCode replaces it with the package version code or 1.
   */
  private static int cachedVersionCode = -1;
  private static String cachedScreenSize;
  private static String cachedCpuInfo;
  private static String cachedMemoryInfo;
  private static String cachedMcc;
  private static String cachedMnc;
  private static String cachedApplicationName;
  private static String cachedAndroidId;
  private static String cachedLanguageCountry;
  private static String cachedLanguage;

  public static synchronized String getCpuInfo()
  {
    if (cachedCpuInfo == null) {
      // run returns an empty string on any failure, which yields one empty line here and leaves
      // the defaults in place.
      String[] lines = run(new String[] { "/system/bin/cat", "/proc/cpuinfo" }, "/system/bin/").split("\n");
      String processor = "0";
      String bogoMips = "";
      for (int i = 0; i < lines.length; i++)
      {
        // A line such as "processor\t: 3" splits into the key and the value; lines without that
        // separator give a single field and match neither key.
        String[] fields = lines[i].split("\t: ");
        if (fields[0].equals("processor")) {
          processor = fields[1];
        }
        if (fields[0].equals("BogoMIPS")) {
          bogoMips = fields[1];
        }
      }
      // The last "processor" line holds the highest zero-based core index. If it is 3, cc=4; with
      // no such line, cc=1. cm keeps the last BogoMIPS value seen, or stays empty.
      cachedCpuInfo = "&cc=" + (1 + Integer.parseInt(processor)) + "&cm=" + bogoMips;
    }
    return cachedCpuInfo;
  }

  public static boolean IsCanUseSdCard()
  {
    boolean usable = false;
    try
    {
      // "mounted" is the value of Environment.MEDIA_MOUNTED. Any exception from the state query
      // leaves the result false.
      boolean mounted =  Environment.getExternalStorageState().equals("mounted");
      usable =  mounted;
    }
    catch (Exception e)
    {
      LannoToLog.e("adslefee SDK", "get IsCanUseSdCard err:" + e);
    }
    return usable;
  }

  /**
   * Returns the first non-loopback address of the first interface that has one, in enumeration
   * order. That address may be IPv6. Returns "" when none exists or enumeration fails.
   */
  private static String getLocalIpAddress()
  {
    try
    {
      Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements())
      {
        // The outer loop moves to the next interface only after all of this one's addresses are
        // loopback.
        Enumeration addresses = ((NetworkInterface)interfaces.nextElement()).getInetAddresses();
        while (addresses.hasMoreElements())
        {
          InetAddress address = (InetAddress)addresses.nextElement();
          if (!address.isLoopbackAddress())
          {
            String hostAddress = address.getHostAddress().toString();
            return hostAddress;
          }
        }
      }
    }
    catch (SocketException e)
    {
      LannoToLog.e("adslefee SDK", "getLocalIPAddress Error>" + e);
    }
    return "";
  }

  /**
   * Uses matches(), so the whole input must fit the pattern, not just a substring.
   */
  private static boolean matchesRegex(String regex, String input)
  {
    return Pattern.compile(regex).matcher(input).matches();
  }

  /**
   * Blocks while Play services answers. The AdvertisingIdClient call is not allowed on the main
   * thread, and any exception, including that one, returns "".
   */
  public static String getAdvertisingIdThread(Context context) {
    String advertisingId = "";
    try {
        advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        LannoToLog.d("adslefee SDK", "AdvertisingId ==  " + advertisingId);
        return advertisingId;
    } catch (Exception e) {
        e.printStackTrace();
        LannoToLog.d("adslefee SDK", "AdvertisingId Exception ==  " + e.getMessage());
        return advertisingId;
    }
  }
  
  /**
   * Caches the first non-null ID. If both settings tables return null, null is returned and the
   * lookup is retried on the next call.
   */
  public static String getAndroidId(Context context)
  {
    String androidId;
    try
    {
      if (cachedAndroidId != null) {
        return cachedAndroidId;
      }
      cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
      if (cachedAndroidId == null) {
        cachedAndroidId = Settings.System.getString(context.getContentResolver(), "android_id");
      }
      androidId = cachedAndroidId;
      return androidId;
    }
    catch (Exception e)
    {
      androidId = "";
    }
    return androidId;
  }

  /**
   * A failed label lookup is cached as "", so it is never retried.
   */
  public static String getApplicationName(Context context)
  {

      if (cachedApplicationName == null) {
          try {
              cachedApplicationName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
          } catch (Exception e) {
              cachedApplicationName = "";
          }
      }
      return cachedApplicationName;
  }

  /**
   * A non-GSM cell location fails the cast, and the ClassCastException is caught, so only GSM
   * cells give a cell ID. A null location gives "".
   */
  public static String getCell(Context context)
  {
    String cellId;
    try
    {
      GsmCellLocation cellLocation = (GsmCellLocation)((TelephonyManager)context.getSystemService("phone")).getCellLocation();
      cellId = "";
      if (cellLocation == null) return cellId;
      cellId = cellId + cellLocation.getCid();
      return cellId;
    }
    catch (Exception e)
    {
      cellId = "";
    }
    return cellId;
  }

  /**
   * Reads the results of the last scan rather than starting one. The output looks like
   * {"wifi":[{"BSSID":..,"SSID":..,"level":..,"frequency":..}]}, and it is "" when there are no
   * results or anything throws.
   */
  public static String getConnectWifis(Activity activity)
  {
    try
    {
      WifiManager wifiManager = (WifiManager)activity.getSystemService("wifi");
      List scanResults = wifiManager.getScanResults();
      JSONObject root = new JSONObject();
      if ((scanResults == null ) || ( scanResults.size() <= 0)) return "";
      JSONArray array = new JSONArray();
      for (int i = 0; i < scanResults.size(); i++)
      {
        ScanResult result = (ScanResult)scanResults.get(i);
        JSONObject entry = new JSONObject();
        entry.put("BSSID", result.BSSID);
        entry.put("SSID", result.SSID);
        entry.put("level", result.level);
        entry.put("frequency", result.frequency);
        array.put(entry);
      }
      root.put("wifi", array);
      String json = root.toString();
      return json;
    }
    catch (Exception e)
    {
      LannoToLog.w("adslefee SDK", "getConnectWifis error", e);
    }
    return "";
  }

  /**
   * URL-encodes Build.BRAND for query strings, so spaces become "+". If UTF-8 were unsupported,
   * the raw value would be returned.
   */
  public static String getDeviceBrand()
  {
    String encoded;
    String brand = Build.BRAND;
    try
    {
      encoded = URLEncoder.encode(brand, "utf-8");
      brand = encoded;
      return brand;
    }
    catch (UnsupportedEncodingException e)
    {
      return brand;
    }
  }

  /**
   * Builds a 32-character ID of the form IMEI padded to 15, ":", 12 MAC hex digits, ":", then zero
   * padding. Without the permission, that is 15 zeros + ":" + 12 digits + ":" + "000".
   */
  public static String getDeviceID(Context context)
  {
    StringBuffer buffer = new StringBuffer();
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      // A null device ID is appended as the text "null" and counted as 4 characters toward the 15.
      // The final replace swaps it for "0000", keeping the length.
      if (isPermission(context, "android.permission.READ_PHONE_STATE")) buffer.append(telephonyManager.getDeviceId());
      while (buffer.length() < 15) buffer.append("0");
      buffer.append(":");
      String mac = getIDByMAC(context);
      if (!TextUtils.isEmpty(mac)) mac = mac.replace(":", "");
      else mac = "000000000000";
      buffer.append(mac);
      buffer.append(":");
      while (buffer.length() < 32) buffer.append("0");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      LannoToLog.w("adslefee SDK", "Failed to take mac as IMEI");
    }
    // If an exception stops the build partway, the partial buffer is still returned without
    // padding.
    return buffer.toString().replace("null", "0000");
  }

  /**
   * Same encoding as getDeviceBrand, applied to Build.MODEL; a model "X 1" becomes "X+1".
   */
  public static String getDeviceMODEL()
  {
    String encoded;
    String model = Build.MODEL;
    try
    {
      encoded = URLEncoder.encode(model, "utf-8");
      model = encoded;
      return model;
    }
    catch (UnsupportedEncodingException e)
    {
      return model;
    }
  }

  /**
   * Returns the MAC of the current Wi-Fi connection, or "" when it is null, empty or unreadable.
   */
  public static String getIDByMAC(Context context)
  {
    String macAddress = null;
    try
    {
      macAddress = ((WifiManager)context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
    }
    catch (Exception e)
    {
      LannoToLog.i("adslefee SDK", "Could not read MAC, forget to include ACCESS_WIFI_STATE permission?", e);
    }
    if (!TextUtils.isEmpty(macAddress)) return macAddress;
    LannoToLog.d("adslefee SDK", "MAC is null");
    return "";
  }

  /**
   * The IMEI alone, padded with zeros to at least 15 characters; a null ID turns into "0000"
   * followed by 11 zeros.
   */
  public static String getImei(Context context)
  {
    StringBuffer buffer = new StringBuffer();
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      if (isPermission(context, "android.permission.READ_PHONE_STATE")) buffer.append(telephonyManager.getDeviceId());
      while (buffer.length() < 15) buffer.append("0");
    }
    catch (Exception e)
    {
      LannoToLog.w("adslefee SDK", "Failed to as IMEI");
    }
    // Unlike getDeviceID, there is no second field here for the "null" replacement to disturb.
    return buffer.toString().replace("null", "0000");
  }

  /**
   * The IMSI, padded with zeros to at least 15 characters. Without the permission, or on error
   * before any append, it is 15 zeros, which matches none of the carrier prefixes used by
   * getProvidersName.
   */
  public static String getImsi(Context context)
  {
    StringBuffer buffer = new StringBuffer();
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      if (isPermission(context, "android.permission.READ_PHONE_STATE"))
      {
        // A null subscriber ID is turned into "" here, so this method needs no "null" replacement.
        String subscriberId = telephonyManager.getSubscriberId();
        String imsi;
        if (subscriberId == null) imsi = "";
        else imsi = telephonyManager.getSubscriberId();
        buffer.append(imsi);
      }
      while (buffer.length() < 15) buffer.append("0");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      LannoToLog.w("adslefee SDK", "Failed Get IMSI");
    }
    return buffer.toString();
  }

  /**
   * Answers from the cache when it holds a dotted quad. Otherwise it tries the local interface
   * address, then a remote lookup. It returns "" when neither gives a public-looking IPv4 address.
   */
  public static String getIpAddress()
  {
    String errorMessage = "Get IP Exception";
    // Any a.b.c.d shape passes this check, with no range check on each part.
    if ((cachedIpAddress != null) && (!cachedIpAddress.equals("")) && (matchesRegex("\\d+\\.\\d+\\.\\d+\\.\\d+", cachedIpAddress)))
      return cachedIpAddress;
    cachedIpAddress = "";
    cachedIpAddress = getLocalIpAddress();
    if ((!matchesRegex("(127[.]0[.]0[.]1)|(localhost)|(10[.]\\d{1,3}[.]\\d{1,3}[.]\\d{1,3})|(172[.]((1[6-9])|(2\\d)|(3[01]))[.]\\d{1,3}[.]\\d{1,3})|(192[.]168[.]\\d{1,3}[.]\\d{1,3})", cachedIpAddress)) && (matchesRegex("\\d+\\.\\d+\\.\\d+\\.\\d+", cachedIpAddress)))
      return cachedIpAddress;
    // the local address is private or not IPv4: ask the server for the public one
    try
    {
      // 5000 is passed to the helper's constructor; the helper's code decides its meaning.
      LannoToNetWorkHelper networkHelper = new LannoToNetWorkHelper(5000);
      // nextDouble() is in [0,1), so the index is in 0..size-1. With three domains it is 0, 1 or
      // 2.
      String thirdDomain = LannoToRequestDomain.getThirdDomains().get((int)(new Random().nextDouble() * LannoToRequestDomain.getThirdDomains().size()));
      // The response body is stored as the cached address before it is validated.
      cachedIpAddress = networkHelper.getContentByGetType("http://cfg." + LannoToRequestDomain.getSecondDomain() + thirdDomain + LannoToRequestDomain.urlGetIp);
      if (TextUtils.isEmpty(cachedIpAddress))
        return "";
      errorMessage = "GetIP mathStr Exception";
      // Applies the same public-IPv4 test to the server's answer; anything else yields "".
      if ((!matchesRegex("(127[.]0[.]0[.]1)|(localhost)|(10[.]\\d{1,3}[.]\\d{1,3}[.]\\d{1,3})|(172[.]((1[6-9])|(2\\d)|(3[01]))[.]\\d{1,3}[.]\\d{1,3})|(192[.]168[.]\\d{1,3}[.]\\d{1,3})", cachedIpAddress)) && (matchesRegex("\\d+\\.\\d+\\.\\d+\\.\\d+", cachedIpAddress)))
        return cachedIpAddress;
      return "";
    }
    catch (Exception e)
    {
      LannoToLog.e("adslefee SDK", errorMessage, e);
      return "";
    }
  }

  /**
   * Same cast and fallbacks as getCell, but reads the location area code.
   */
  public static String getLac(Context context)
  {
    String lac;
    try
    {
      GsmCellLocation cellLocation = (GsmCellLocation)((TelephonyManager)context.getSystemService("phone")).getCellLocation();
      lac = "";
      if (cellLocation == null) return lac;
      lac = lac + cellLocation.getLac();
      return lac;
    }
    catch (Exception e)
    {
      lac = "";
    }
    return lac;
  }

  /**
   * Caches the language of the first default locale it sees, such as "en".
   */
  public static String getLanguage()
  {
    String result;
    if (!TextUtils.isEmpty(cachedLanguage)) {
      result = cachedLanguage;
      return result;
    }
    cachedLanguage = Locale.getDefault().getLanguage();
    String language = cachedLanguage;
    result = language;
    return result;
  }

  public static String getLanguageCountry()
  {
    String result;
    if (!TextUtils.isEmpty(cachedLanguageCountry)) {
      result = cachedLanguageCountry;
      return result;
    }
    // The language and country are joined with "_", so "en" and "US" give "en_US". An empty
    // country gives "en_".
    cachedLanguageCountry = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    String languageCountry = cachedLanguageCountry;
    result = languageCountry;
    return result;
  }

  /**
   * Builds MAC (uppercased, 12 characters) + "_" + IMEI padded so the buffer reaches 28
   * characters, then a trailing "_". With no permission and no MAC, the result is 12 zeros, "_",
   * 15 zeros, "_".
   */
  public static String getLmMobUID(Context context)
  {
    StringBuffer buffer = new StringBuffer();
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      String mac = getIDByMAC(context);
      if (!TextUtils.isEmpty(mac)) mac = mac.replace(":", "").toUpperCase();
      else mac = "000000000000";
      buffer.append(mac);
      while (buffer.length() < 12) buffer.append("0");
      buffer.append("_");
      // 13 characters precede the IMEI, so padding to 28 leaves room for exactly 15 digits.
      if (isPermission(context, "android.permission.READ_PHONE_STATE")) buffer.append(telephonyManager.getDeviceId());
      while (buffer.length() < 28) buffer.append("0");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      LannoToLog.w("adslefee SDK", "Failed to take mac as IMEI");
    }
    String uid = buffer.toString();
    uid = uid + "_";
    // The replace runs after padding, so a null IMEI counted as 4 characters stays 4 characters
    // wide.
    uid = uid.replace("null", "0000");
    return uid;
  }

  /**
   * Uses only cached fixes: GPS first, then network. The result is "latitude longitude" separated
   * by a space. Missing fixes or a SecurityException give "".
   */
  public static String getLocationFromGPSOrNET(Activity activity)
  {
    try
    {
      LocationManager locationManager = (LocationManager)activity.getSystemService("location");
      Location location = locationManager.getLastKnownLocation("gps");
      if (location == null)
        location = locationManager.getLastKnownLocation("network");
      if (location != null)
      {
        String latLng = location.getLatitude() + " " + location.getLongitude();
        return latLng;
      }
    }
    catch (Exception e)
    {
    }
    return "";
  }

  public static String getMccInfo(Context context)
  {
    String mcc;
    try
    {
      if (cachedMcc == null)
      {
        // The network operator string starts with the 3-digit MCC, and the MNC follows. An empty
        // string makes substring throw, which returns "" and leaves the cache unset for a retry.
        String  networkOperator =  ((TelephonyManager)context.getSystemService("phone")).getNetworkOperator();
        if (networkOperator != null)
          cachedMcc = networkOperator.substring(0, 3);
      }
      if (cachedMcc == null)
        mcc = "";
      else
        mcc = cachedMcc;
    }
    catch (Exception e)
    {
      mcc = "";
      return mcc;
    }
    return mcc;
  }

  /**
   * The MemoryInfo query fills an object that is not read afterwards. The cached value comes from
   * the first /proc/meminfo line, so "MemTotal:  2048000 kB" becomes "2048000kb".
   */
  public static synchronized String getMemoryInfo(Context context) {
    if (cachedMemoryInfo == null) {
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      ((ActivityManager) context.getSystemService("activity")).getMemoryInfo(memoryInfo);
      cachedMemoryInfo = run(new String[]{"/system/bin/cat", "/proc/meminfo"}, "/system/bin/").split("\n")[0].split(":")[1].replace("\t", "").replace(" ", "").toLowerCase();
    }
    return cachedMemoryInfo;
  }

  public static String getMncInfo(Context context)
  {
    String mnc;
    try
    {
      if (cachedMnc == null)
      {
        // Takes everything after the 3-digit MCC. The fallbacks match getMccInfo.
        String networkOperator = ((TelephonyManager)context.getSystemService("phone")).getNetworkOperator();
        if (networkOperator != null)
          cachedMnc = networkOperator.substring(3);
      }
      if (cachedMnc == null)
        mnc = "";
      else
        mnc = cachedMnc;
    }
    catch (Exception e)
    {
      mnc = "";
      return mnc;
    }
    return mnc;
  }

  /**
   * Maps a TelephonyManager subtype code to a class number 2, 3 or 4, and unknown codes to 0.
   */
  public static int getNetworkClass(int networkType)
  {
    switch (networkType)
    {
    default:
      return 0;
    case 1:
    case 2:
    case 4:
    case 7:
    case 11:
      return 2;
    case 3:
    case 5:
    case 6:
    case 8:
    case 9:
    case 10:
    case 12:
    case 14:
    case 15:
      return 3;
    // Code 13 has no body, so it leaves the switch and reaches the final return of 4.
    case 13:
    }
    return 4;
  }

  /**
   * Returns "0" for no active network or on error, "1" for mobile and "2" for Wi-Fi. Any other
   * network returns its type name as-is.
   */
  public static String getNetworkType(Context context)
  {
    try {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (network == null) {
            return "0";
        }
        String typeName = network.getTypeName();
        try {
            if (typeName.equalsIgnoreCase("mobile")) {
                return "1";
            }
            if (typeName.equalsIgnoreCase("wifi")) {
                return "2";
            }
            return typeName;
        } catch (Exception e) {
            return typeName;
        }
    } catch (Exception e2) {
        return "0";
    }
  }

  /**
   * Calls getSimOperator through reflection. A null or empty result, or any reflective failure,
   * becomes "00000".
   */
  public static String getOperators(Context context)
  {
      String simOperator = "";
      try {
          TelephonyManager tele = (TelephonyManager) context.getSystemService("phone");
          Class<?> c = tele.getClass();
          Method m = c.getDeclaredMethod("getSimOperator");
          simOperator = (String) m.invoke(tele);
      } catch (Exception e) {
      }
      return (simOperator == null || simOperator.equals("")) ? "00000" : simOperator;
  }

  /**
   * Caches the first package name returned.
   */
  public static String getPackageName(Context context)
  {
    String packageName;
    if (cachedPackageName == null) {
        packageName = context.getPackageName();
    } else {
        packageName = cachedPackageName;
    }
    cachedPackageName = packageName;
    return cachedPackageName;
  }

  /**
   * 6 for devices isTabletDevice accepts, 5 otherwise.
   */
  public static int getPremiumDeviceType(Context context)
  {
    if (isTabletDevice(context))
      return 6;
    return 5;
  }

  /**
   * "zh_cn", with or without a script suffix such as "zh_cn_#hans", gives "zh-jt", and any other
   * zh locale, such as "zh_tw", gives "zh-ft". Other locales give just the language code, such as
   * "en". Any exception leaves the last value set.
   */
  public static String getPremiumLanguage()
  {
    String language = "zh-jt";
    try
    {
        language = Locale.getDefault().toString();
        if (language == null)
          return "zh-jt";
        language = language.toLowerCase();
        if ((language != null) && (language.startsWith("zh")))
        {
            if (language.startsWith("zh_cn"))
                language = "zh-jt";
            else
                language = "zh-ft";
        } else {
            language = Locale.getDefault().getLanguage();
        }
    } catch (Exception e) {
        e.printStackTrace();
        LannoToLog.e("adslefee SDK", "language error : " + e.getMessage());
    }
    LannoToLog.i("adslefee SDK", "language is " + language);
    return language;
  }

  /**
   * Recodes getS2sNetworkType: class "3"→"1", class "4"→"2", "5"→"3", Wi-Fi "1"→"4", and
   * everything else, including "0", "2" and type names, →"0". A subtype-13 link gives class "4"
   * and then "2".
   */
  public static String getPremiumNetworkType(Context context)
  {
    String networkType = getS2sNetworkType(context);
    if (networkType.equals("3")) {
        return "1";
    }
    if (networkType.equals("4")) {
        return "2";
    }
    if (networkType.equals("5")) {
        return "3";
    }
    return networkType.equals("1") ? "4" : "0";
  }

  /**
   * Picks a Chinese carrier name from the IMSI prefix; unmatched prefixes, including the all-zero
   * padding, give "".
   */
  public static String getProvidersName(Context context)
  {
    String ProvidersName = "";
    String scrName = getImsi(context);
    if (scrName.startsWith("46000") || scrName.startsWith("46002")) {
        ProvidersName = "中国移动";
    } else if (scrName.startsWith("46001")) {
        ProvidersName = "中国联通";
    } else if (scrName.startsWith("46003")) {
        ProvidersName = "中国电信";
    }
    return ProvidersName;
  }

  /**
   * Same prefix test as getProvidersName, but returns English labels.
   */
  public static String getProvidersNames(Context context)
  {
    String ProvidersName = "";
    String scrName = getImsi(context);
    if (scrName.startsWith("46000") || scrName.startsWith("46002")) {
        ProvidersName = "Mobile";
    } else if (scrName.startsWith("46001")) {
        ProvidersName = "Unicom";
    } else if (scrName.startsWith("46003")) {
        ProvidersName = "Telecom";
    }
    return ProvidersName;
  }

  /**
   * Mobile links report getNetworkClass of the subtype ("0", "2", "3" or "4"), Wi-Fi reports "1",
   * and no network reports "0". Other types return their type name. After an exception, the type
   * name read so far is returned, or "" if none was read.
   */
  public static String getS2sNetworkType(Context context)
  {
    String typeName = "";
    try {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (network == null) {
            return "0";
        }
        typeName = network.getTypeName();
        if (typeName.equalsIgnoreCase("mobile")) {
            return String.valueOf(getNetworkClass(network.getSubtype()));
        }
        if (typeName.equalsIgnoreCase("wifi")) {
            return "1";
        }
        return typeName;
    } catch (Exception e) {
        return typeName;
    }
  }

  /**
   * Returns null when external storage is not mounted.
   */
  public static String getSDcardPath()
  {
      File file = null;
      if (Environment.getExternalStorageState().equals("mounted")) {
          file = Environment.getExternalStorageDirectory();
      }
      return file == null ? null : file.toString();
  }

  /**
   * Configuration orientation 2 is landscape and 1 is portrait, which give "2" and "1"; any other
   * value gives "0".
   */
  public static String getScreenDirection(Activity activity)
  {
    String direction = "0";
    int orientation = activity.getResources().getConfiguration().orientation;
    if (orientation == 2)
      direction = "2";
    else if (orientation == 1)
      direction =  "1";
    return direction;
  }

  /**
   * Uses the deprecated Display.getHeight, which reports the current rotation, so height and width
   * swap when the device turns.
   */
  public static String getScreenHeight(Context context)
  {
    int height = ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getHeight();
    return String.valueOf(height);
  }

  /**
   * 1 for landscape and 0 for anything else, a different coding from getScreenDirection.
   */
  public static int getScreenOrientation(Context context) {
    Configuration configuration = context.getResources().getConfiguration();
    if (configuration.orientation == 2)
      return 1;
    return 0;
  }

  /**
   * Puts the smaller side first, so the cached value, such as "720*1280", does not depend on the
   * rotation at first call.
   */
  public static String getScreenSize(Context context)
  {
    if (cachedScreenSize == null) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        if (width < height) {
            cachedScreenSize = width + "*" + height;
        } else {
            cachedScreenSize = height + "*" + width;
        }
    }
    return cachedScreenSize;
  }

  public static String getScreenWidth(Context context)
  {
    int width = ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getWidth();
    return String.valueOf(width);
  }

  /**
   * Creates a throwaway WebView to read the default user-agent string, so callers need a thread
   * where WebView construction is allowed.
   */
  public static String getUserAgent(Context ctx) {
      WebView webview = new WebView(ctx);
	  String userAgent = webview.getSettings().getUserAgentString();
	  return userAgent;
  }

  /**
   * Invokes a static getUtdid(Context) on a class looked up by name. If the class or method is
   * absent, the result is "". A null return becomes the text "null" through the string
   * concatenation.
   */
  public static String getUtdid(Context context) {
      String str = "";
      try {
          Method method = Class.forName("com.adslefee.natives.util.GetUserInfo").getMethod("getUtdid", new Class[]{Context.class});
          Object[] args = new Object[1];
          args[0] = context;
          str = method.invoke(null, args) + str;
      } catch (Exception e) {
          e.printStackTrace();
      }
      return str;
  }

  /**
   * Reads the version code once. A missing package caches 1, which also stops the -1 sentinel from
   * triggering another lookup.
   */
  public static int getVersionCode(Context context)
  {
    if (cachedVersionCode == -1)
    {
      try
      {
        cachedVersionCode = context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionCode;
      }
      catch (PackageManager.NameNotFoundException e)
      {
        cachedVersionCode = 1;
      }
    }
    return cachedVersionCode;
  }

  public static String getVersionName(Context context)
  {
    if (cachedVersionName == null)
    {
      try
      {
          // Spaces are escaped as %20 for use in URLs. A missing package caches "1.0".
          cachedVersionName = context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionName.replace(" ", "%20");
      }
      catch (PackageManager.NameNotFoundException e)
      {
        cachedVersionName = "1.0";
      }
    }
    return cachedVersionName;
  }

  /**
   * A null context or a failing service lookup gives false.
   */
  public static boolean isNetworkConnected(Context context)
  {
    boolean connected = false;
    if (context != null)
    {
      NetworkInfo networkInfo = null;
      try
      {
          networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
      if (networkInfo != null)
      {
        // isAvailable reports whether a connection is possible, not whether one is established.
        boolean available = networkInfo.isAvailable();
        connected = available;
      }
      }
      catch (Exception e)
      {
      }
    }
    return connected;
  }

  /**
   * 0 is PackageManager.PERMISSION_GRANTED; the check is for this app's own package.
   */
  public static boolean isPermission(Context context, String str) {
      return context.getPackageManager().checkPermission(str, context.getPackageName()) == 0;
  }

  public static final boolean isScreenLocked(Context context) {
    boolean locked = false;
    try {
        // The result is the negation of inKeyguardRestrictedInputMode, and an exception gives
        // false.
        if (!((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
        	locked =  true;
        } else {
            locked =  false;
        }
    } catch (Exception e) {
        locked =  false;
    }
    return locked;
  }

  public static boolean isTabletDevice(Context context)
  {
    try
    {
      // From API 11, Configuration.isLayoutSizeAtLeast is called by reflection. A reflection
      // failure returns false rather than falling through to the size check.
      if (Build.VERSION.SDK_INT >= 11)
      {
        Configuration configuration = context.getResources().getConfiguration();
        try
        {
          // isLayoutSizeAtLeast(4): at least an xlarge screen layout
          return (Boolean) configuration.getClass().getMethod("isLayoutSizeAtLeast", int.class).invoke(configuration, 4);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          return false;
        }
      }
      // On older APIs, a 1280×800 display at 160 dpi gives 1509.4 / 160 ≈ 9.4, so it counts as a
      // tablet.
      Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      // screen diagonal in inches
      if (Math.sqrt(Math.pow(metrics.widthPixels, 2.0) + Math.pow(metrics.heightPixels, 2.0)) / metrics.densityDpi >= 6.0)
        return true;
    }
    catch (Exception e)
    {
    }
    return false;
  }

  /**
   * Static synchronized, so it shares the class lock with getCpuInfo and getMemoryInfo, and only
   * one command runs at a time. It returns the combined output collected so far, or "" if the
   * process cannot start.
   */
  public static synchronized String run(String[] command, String workingDirectory)
  {
    String output = "";
    try
    {
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        if (workingDirectory != null){
            processBuilder.directory(new File(workingDirectory));
        }
        // Merging stderr into stdout means error text reaches callers mixed into the output they
        // parse.
        processBuilder.redirectErrorStream(true);
        InputStream inputStream = processBuilder.start().getInputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = inputStream.read(buffer)) != -1)
        {
            // Each chunk of up to 1024 bytes is decoded on its own with the default charset and
            // appended to the output.
            output += new String(buffer, 0, count);
        }
        if (inputStream != null)
            inputStream.close();
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    return output;
  }
}
