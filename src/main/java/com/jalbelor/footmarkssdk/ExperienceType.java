/*
 * Lists the kinds of experience content, each tied to the lowercase string that server JSON uses.
 * Gson reads and writes that string through @SerializedName, and getExpTypeForString maps it back
 * to a constant.
 */
package com.jalbelor.footmarkssdk;

import com.google.gson.annotations.SerializedName;

public enum ExperienceType {
    
    @SerializedName("custom")
    ExperienceTypeCustom("custom"),
    
    @SerializedName("video")
    ExperienceTypeVideo("video"),
    
    @SerializedName("image")
    ExperienceTypeImage("image"),
    
    @SerializedName("alert")
    ExperienceTypeAlert("alert"),
    
    @SerializedName("passive")
    ExperienceTypePassive("passive"),
    
    @SerializedName("html")
    ExperienceTypeHtml("html"),
    
    @SerializedName("url")
    ExperienceTypeUrl("url"),
    
    @SerializedName("")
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

    /**
     * Unlike ExperienceAction, the fallback for null or unmatched text is ExperienceTypeCustom
     * rather than ExperienceTypeUnknown, so an unfamiliar type such as "audio" is handled as a
     * custom experience. Matching ignores case.
     */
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
