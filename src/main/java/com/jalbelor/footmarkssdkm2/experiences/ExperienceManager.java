/*
 * Turns a server response into typed Experience objects. handleExpResponse screens out a null
 * response. returnExperiencesForResp reads eventId, triggerIdentifier and triggerType once at the
 * response level and applies them to every entry in "payloads". returnCorrectExp chooses the
 * subclass from each payload's "type". Callers can then take the first experience of a given type
 * with returnExperienceOfType.
 */
package com.jalbelor.footmarkssdkm2.experiences;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds info and helper functions used with experiences
 */
@SuppressWarnings("WeakerAccess")
@Keep
public class ExperienceManager {

    public ExperienceManager() { }

    /** Handles experiences sent from the server */
    @Nullable
    public List<Experience> handleExpResponse(@Nullable JsonObject response) {
        // A null response gives null, which is distinct from the empty list returned when
        // "payloads" is absent.
        if (response == null) {
            return null;
        }
        return returnExperiencesForResp(response);
    }

    /** Returns an Experience of a given type or null if there isn't one present */
    @Nullable
    public Experience returnExperienceOfType(@NonNull Experience.ExperienceType type, @NonNull List<Experience> experiences) {
        // Returns the first match in list order; later experiences of the same type are ignored.
        for (Experience exp : experiences) {
            if (exp.getType() == type) {
                return exp;
            }
        }
        return null;
    }

    @NonNull
    private List<Experience> returnExperiencesForResp(@NonNull JsonObject response) {
        List<Experience> experiences = new ArrayList<>();
        String eventId = Utils.getStringElem(response, "eventId");
        String triggerIdentifier = Utils.getStringElem(response, "triggerIdentifier");
        // A missing or unrecognised triggerType matches no enum name and falls back to Beacon.
        Experience.TriggerType triggerType = Experience.getFMTriggerTypeForString(Utils.getStringElem(response, "triggerType"));
        JsonArray experienceArray = Utils.getArrayElem(response, "payloads");
        if (experienceArray != null) {
            for (int i = 0; i < experienceArray.size(); i++) {
                // Each array element must be a JSON object; Gson's getAsJsonObject throws on
                // anything else, which aborts the whole response.
                Experience exp = returnCorrectExp(eventId, experienceArray.get(i).getAsJsonObject());
                // Response-level values overwrite what each payload parsed for itself. For
                // example, a payload with triggerType "geofence" inside a response that has no
                // triggerType ends up as Beacon.
                exp.eventId = eventId;
                exp.setTriggerIdentifier(triggerIdentifier);
                exp.setTriggerType(triggerType);
                experiences.add(exp);
            }
        }
        return experiences;
    }

    @NonNull
    private Experience returnCorrectExp(@NonNull String eventId, @NonNull JsonObject experience) {
        // An unrecognised or missing type becomes Unknown and is built as a CustomExp. For
        // example, "Banner" gives a CustomExp, while Passive gets a plain Experience.
        Experience.ExperienceType type = Experience.getExpTypeForString(Utils.getStringElem(experience, "type"));
        switch (type) {
            case Unknown:
            case Custom:
                return new CustomExp(eventId, experience);
            case Video:
                return new VideoExp(eventId, experience);
            case Image:
                return new ImageExp(eventId, experience);
            case Alert:
                return new AlertExp(eventId, experience);
            case Passive:
                return new Experience(eventId, experience);
            case Html:
                return new HtmlExp(eventId, experience);
            case Url:
                return new UrlExp(eventId, experience);
        }
        return null;
    }
}
