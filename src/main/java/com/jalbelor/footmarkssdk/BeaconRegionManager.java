package com.jalbelor.footmarkssdk;

class BeaconRegionManager
{

    final String UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
    final String UUID2 = "E2C56DB5-AAAA-48D2-B060-D0F5A71096E0";
    final String UUID3 = "FD8681C7-7362-4F18-B9A0-4F27ED8B7357";
    final String UUID4 = "AF21CFAA-7B9D-49DE-8CB2-0799AE810877";
    final String UUID5 = "E2C56DB5-CCCC-48D2-B060-D0F5A71096E0";

    boolean isRetrieveComplete = false;
    int index = 0;

    /**
     * Names the UUID fields in the rotation order of getNextProxUUID, which keeps their values in
     * this order.
     */
    public enum uuids {
        UUID,
        UUID2,
        UUID3,
        UUID4,
        UUID5,
    }

    /**
     * Returns the UUID value after oldUUID in the order of the enum, wrapping from UUID5 back to
     * UUID, so feeding each result back in rotates through all five. A null or unmatched oldUUID
     * returns the UUID field's value.
     */
    public String getNextProxUUID(String oldUUID) {
        // the field values, in the order of the enum constants named after them
        String[] proxUUIDs = {UUID, UUID2, UUID3, UUID4, UUID5};

        if (oldUUID != null) {

            for (int i = 0; i < uuids.values().length; i++) {


                if (proxUUIDs[i].equals(oldUUID)) {
                    // wrap around to the first entry after the last one
                    i = (i == uuids.values().length - 1) ? -1 : i;

                    return proxUUIDs[i + 1];
                }
            }
            return UUID;
        } else {
            return UUID;
        }
    }


}
