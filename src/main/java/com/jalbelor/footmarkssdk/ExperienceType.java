package com.jalbelor.footmarkssdk;

import com.google.gson.annotations.FMSDK_SerializedName;

public enum ExperienceType {
    
    @FMSDK_SerializedName("custom")
    ExperienceTypeCustom("custom"),
    
    @FMSDK_SerializedName("video")
    ExperienceTypeVideo("video"),
    
    @FMSDK_SerializedName("image")
    ExperienceTypeImage("image"),
    
    @FMSDK_SerializedName("alert")
    ExperienceTypeAlert("alert"),
    
    @FMSDK_SerializedName("passive")
    ExperienceTypePassive("passive"),
    
    @FMSDK_SerializedName("html")
    ExperienceTypeHtml("html"),
    
    @FMSDK_SerializedName("url")
    ExperienceTypeUrl("url"),
    
    @FMSDK_SerializedName("")
    ExperienceTypeUnknown("");
    
    private String                  experienceType;
    
    ExperienceType(String experienceType){
        this.experienceType = experienceType;
    }

    public String getType() {
        return experienceType;
    }

    @Override
    public String toString() {
        return experienceType;
    }

    public static ExperienceType getExpTypeForString(String experienceType) {
        
        ExperienceType expType = ExperienceTypeCustom;
        
        if (experienceType != null) {
            for (ExperienceType type : ExperienceType.values()) {
                if (type.getType().equalsIgnoreCase(experienceType)) {
                    
                    expType = type;
                    break;
                }
            }
        }
        
        return expType;
    }

}
