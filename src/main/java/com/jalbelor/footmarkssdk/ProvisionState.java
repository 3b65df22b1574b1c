/*
 * Lists the provisioning states and maps each one to and from its string name, such as
 * PROVISIONED_SELF.
 */
package com.jalbelor.footmarkssdk;

public enum ProvisionState {
	ProvisionStateUnknown,
    ProvisionStateProvisionedSelf,
    ProvisionStateProvisionedAnother,
    ProvisionStateNotProvisioned,
    ProvisionStateNotRegistered;
    
    /**
     * ProvisionStateUnknown has no case of its own and gets "UNKNOWN" through default; a null
     * argument throws, as switching on a null enum does.
     */
    public static String ProvisionStateNameString(ProvisionState provState_)
    {
        String name;
        switch (provState_) {
            case ProvisionStateProvisionedSelf:
                name = "PROVISIONED_SELF";
                break;
            case ProvisionStateProvisionedAnother:
                name = "PROVISIONED_ANOTHER";
                break;
            case ProvisionStateNotProvisioned:
                name = "PROVISIONED_NONE";
                break;
            case ProvisionStateNotRegistered:
                name = "NOT_REGISTERED";
                break;
            default:
                name = "UNKNOWN";
                break;
        }
        
        return name;
    }
    
    /**
     * Inverse of ProvisionStateNameString, except that "UNKNOWN" and any unmatched string give
     * null, not ProvisionStateUnknown; matching is case-sensitive and a null argument throws.
     */
    public static ProvisionState ProvisionStateFromString(String provisionState_) {

        ProvisionState state = null;
        
        if (provisionState_.equals("PROVISIONED_SELF")) {
            state = ProvisionStateProvisionedSelf;
        } else if (provisionState_.equals("PROVISIONED_ANOTHER")) {
            state = ProvisionStateProvisionedAnother;
        } else if (provisionState_.equals("PROVISIONED_NONE")) {
            state = ProvisionStateNotProvisioned;
        } else if (provisionState_.equals("NOT_REGISTERED")) {
            state = ProvisionStateNotRegistered;
        } 

        return state;
    }
}
