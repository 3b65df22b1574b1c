package com.jalbelor.footmarkssdk;

import com.google.gson.annotations.FMSDK_SerializedName;

public enum ExperienceAction {
    
    @FMSDK_SerializedName("passive")
    ExperienceActionPassive("passive"),
    
    @FMSDK_SerializedName("autoShow")
    ExperienceActionAutoShow("autoShow"),
    
    @FMSDK_SerializedName("prompt")
    ExperienceActionPrompt("prompt"),
    
    @FMSDK_SerializedName("")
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
