/*
 * Enumerates how an experience is meant to be presented. Each constant carries the lowercase
 * string used in server JSON, both for Gson through @SerializedName and for lookup through
 * getExpActionForString.
 */
package com.jalbelor.footmarkssdk;

import com.google.gson.annotations.SerializedName;

public enum ExperienceAction {
    
    @SerializedName("passive")
    ExperienceActionPassive("passive"),
    
    @SerializedName("autoShow")
    ExperienceActionAutoShow("autoShow"),
    
    @SerializedName("prompt")
    ExperienceActionPrompt("prompt"),
    
    @SerializedName("")
    ExperienceActionUnknown("");
    
    private String                  experienceAction;
    
    ExperienceAction(String experienceAction){
        this.experienceAction = experienceAction;
    }

    public String getAction() {
        return experienceAction;
    }

    @Override
    public String toString() {
        return experienceAction;
    }

    /**
     * Matches each constant's string case-insensitively, so "AUTOSHOW" gives
     * ExperienceActionAutoShow. Null or unmatched text falls back to ExperienceActionUnknown.
     */
    public static ExperienceAction getExpActionForString(String experienceAction) {
        
        ExperienceAction expAction = ExperienceActionUnknown;
        
        if (experienceAction != null) {
            for (ExperienceAction action : ExperienceAction.values()) {
                if (action.getAction().equalsIgnoreCase(experienceAction)) {
                    
                    expAction = action;
                    break;
                }
            }
        }
        
        return expAction;
    }

}
