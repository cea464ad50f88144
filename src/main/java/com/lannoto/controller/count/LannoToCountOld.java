/*
 * Carries the values that describe one counting event: device identity read when built from a
 * Context, fixed values for vr and v, and ad fields such as aid, adtype, nid, type, actionTag,
 * thirdDomain and the impression and click URL lists, which callers fill in later through setters.
 * A caller builds one from a Context, sets the per-ad fields, and can clone it to reuse the device
 * part for another ad. The clone shares nidAndType and both URL lists with its source.
 */
package com.lannoto.controller.count;

import android.content.Context;
import android.os.Build;

import com.lannoto.util.LannoToDeviceInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds the device and ad fields used for counting.
 */
public class LannoToCountOld {

    private String aid;  
    
    private int adtype;  
    
    private String cn;   
    
    private String uuid; 
    
    private String macid;     

    private String lc;   
    
    private String dev;  
    
    private int uv;  
    
    private String vr;   
    
    private int v;   
    
    private int bk;  
    
    /**
     * Keeps entries in insertion order. Only the Context constructor creates it, so after the
     * no-arg constructor it stays null until setNidAndType is called.
     */
    private LinkedHashMap<String, String> nidAndType; 
    
    /**
     * Leaves every field at its Java default (null or 0). clone relies on this and then copies
     * each value in.
     */
    public LannoToCountOld(){}
    
    /**
     * Fills in the device fields from the given context.
     * @param ctx 
     */
    public LannoToCountOld(Context ctx){
        nidAndType = new LinkedHashMap<String, String>();
        bk = 0;
        uuid = LannoToDeviceInfo.getDeviceID(ctx);
        macid = LannoToDeviceInfo.getIDByMAC(ctx);
        // Encodes the model name for use in a URL with the platform default charset, so a model
        // such as "Model A1" is stored as "Model+A1".
        dev = URLEncoder.encode(Build.MODEL);
        uv = LannoToDeviceInfo.getVersionCode(ctx);
        // These two values are set here and never derived from the device.
        vr = "2.0.3";
        v = 2000300;
    }
    
    public String getMacid() {
        return macid;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }
  
    private String nid;
    
    private String type;
    
    private String actionTag;
    
    private String thirdDomain;

    private List<String> impList;
    
    private List<String> clickList;

    public List<String> getImpList() {
        return impList;
    }

    public void setImpList(List<String> impList) {
        this.impList = impList;
    }

    public List<String> getClickList() {
        return clickList;
    }

    public void setClickList(List<String> clickList) {
        this.clickList = clickList;
    }

    public String getThirdDomain() {
        return thirdDomain;
    }

    public void setThirdDomain(String thirdDomain) {
        this.thirdDomain = thirdDomain;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionTag() {
        return actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getAdtype() {
        return adtype;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLc() {
        return lc;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public int getUv() {
        return uv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public String getVr() {
        return vr;
    }

    public void setVr(String vr) {
        this.vr = vr;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getBk() {
        return bk;
    }

    public void setBk(int bk) {
        this.bk = bk;
    }

    /**
     * Returns the LinkedHashMap under its HashMap type, so iteration still keeps insertion order.
     * Callers that add to the returned map change this object's map.
     */
    public HashMap<String, String> getNidAndType() {
        return nidAndType;
    }

    public void setNidAndType(LinkedHashMap<String, String> nidAndType) {
        this.nidAndType = nidAndType;
    }

    /**
     * Shallow copy; macid is not copied.
     */
    @Override
    public LannoToCountOld clone(){
        // Uses the no-arg constructor rather than super.clone, so no Cloneable check applies and
        // the device fields are not read again from a Context.
        LannoToCountOld adCount = new LannoToCountOld();
        adCount.setAdtype(adtype);
        adCount.setAid(aid);
        adCount.setBk(bk);
        adCount.setCn(cn);
        adCount.setDev(dev);
        adCount.setLc(lc);
        // Passes the same map reference: after c = x.clone(), calling c.getNidAndType().put(k, v)
        // also shows in x.getNidAndType(). impList and clickList behave the same way.
        adCount.setNidAndType(nidAndType);
        adCount.setUuid(uuid);
        adCount.setUv(uv);
        adCount.setV(v);
        adCount.setVr(vr);
        adCount.setThirdDomain(thirdDomain);
        adCount.setImpList(impList);
        adCount.setClickList(clickList);
        adCount.setNid(nid);
        adCount.setType(type);
        adCount.setActionTag(actionTag);
        return adCount;
    }
}
