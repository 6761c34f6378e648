/*
 * Holds one saved address as strings with getters and setters. AddressManagerAdapter reads it to
 * fill rows and edit extras, and it rewrites is_default after a default change.
 */
package com.fennonex.www.enty;

public class AddressManager {
    private String id;
    private String name;
    private String mobile;
    private String address;
    /**
     * Region text shown before the detailed address in the row and passed to the edit screen.
     */
    private String ssx;
    /**
     * Region ids are kept alongside the ssx text and passed to the edit screen.
     */
    private String provinceId;
    private String cityId;
    private String districtId;
    /**
     * "1" marks the default address; the adapter writes "1" or "0" after a successful default
     * change.
     */
    private String is_default;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getSsx() { return ssx; }
    public void setSsx(String ssx) { this.ssx = ssx; }
    public String getProvinceId() { return provinceId; }
    public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getDistrictId() { return districtId; }
    public void setDistrictId(String districtId) { this.districtId = districtId; }
    public String getIs_default() { return is_default; }
    public void setIs_default(String is_default) { this.is_default = is_default; }
}
