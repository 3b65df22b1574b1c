/*
 * Turns a server response holding an eventId, a beaconMacAddress and a payloads array into a list
 * of Experience objects, choosing a subclass for each payload from its type string.
 * handleExpResponse is the entry point, and returnExperienceOfType then picks the first experience
 * of a given type from such a list.
 */
package com.jalbelor.footmarkssdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ExperienceManager {
    
    /**
     * A null response gives null, whereas a response without a payloads array gives an empty list.
     */
    public List<Experience> handleExpResponse(JsonObject response) {
        return response == null ? null : returnExperiencesForResp(response);
    }
    
    /**
     * Returns the first match in list order, or null if there is none; the list itself must not be
     * null.
     */
    public Experience returnExperienceOfType(ExperienceType type, List<Experience> experienceArray) {
        for (Experience exp : experienceArray) {
            if (exp.getType().getType().equalsIgnoreCase(type.getType())) {
                return exp;
            }
        }
        return null;
    }
    
    private List<Experience> returnExperiencesForResp(JsonObject response) {
        List<Experience> returnArray = new ArrayList<Experience>();
        String eventId = Utils.getStringElem(response, "eventId");
        String beaconMacAddress = Utils.getStringElem(response, "beaconMacAddress");
        // Each array element must be a JSON object, because getAsJsonObject throws otherwise.
        JsonArray experienceArray = Utils.getArrayElem(response, "payloads");
        
        for (int arrayLoop = 0; experienceArray != null && arrayLoop < experienceArray.size(); arrayLoop++) {
            Experience exp = returnCorrectExp(eventId, beaconMacAddress, experienceArray.get(arrayLoop).getAsJsonObject());
            returnArray.add(exp);
        }
        
        return returnArray;
    }
    
    private Experience returnCorrectExp(String eventId, String beaconMacAddress, JsonObject experienceSummary) {
        Experience exp;
        ExperienceType type = ExperienceType.getExpTypeForString(Utils.getStringElem(experienceSummary, "type"));
        
        // In every branch the response-level beaconMacAddress is assigned after construction,
        // replacing any value the constructor set from the payload, even when the response value
        // is null.
        if (type == ExperienceType.ExperienceTypeVideo) {
            exp = new VideoExp(eventId, experienceSummary);
            ((VideoExp)exp).beaconMacAddress = beaconMacAddress;
        }
        else if (type == ExperienceType.ExperienceTypeAlert) {
            exp = new AlertExp(eventId, experienceSummary);
            ((AlertExp)exp).beaconMacAddress = beaconMacAddress;
        }
        else if (type == ExperienceType.ExperienceTypeImage) {
            exp = new ImageExp(eventId, experienceSummary);
            ((ImageExp)exp).beaconMacAddress = beaconMacAddress;
        }
        else if (type == ExperienceType.ExperienceTypeHtml) {
            exp = new HtmlExp(eventId, experienceSummary);
            ((HtmlExp)exp).beaconMacAddress = beaconMacAddress;
        }
        else if (type == ExperienceType.ExperienceTypeUrl) {
            exp = new UrlExp(eventId, experienceSummary);
            ((UrlExp)exp).beaconMacAddress = beaconMacAddress;
        }
        else if (type == ExperienceType.ExperienceTypeCustom) {
            exp = new CustomExp(eventId, experienceSummary);
            ((CustomExp)exp).beaconMacAddress = beaconMacAddress;
        }
        else {
            // Because getExpTypeForString falls back to Custom, only Passive and Unknown payloads
            // reach this plain Experience branch.
            exp = new Experience(eventId, experienceSummary);
            exp.beaconMacAddress = beaconMacAddress;
        }
        
        return exp;
    }
    
}
