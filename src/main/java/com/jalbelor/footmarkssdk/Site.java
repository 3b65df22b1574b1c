package com.jalbelor.footmarkssdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This class contains the site ID and all the beacons listed within a site. Beacons in range that
 * have no site yet get their attributes filled in from the site's beacons.
 *
 */
class Site
{
	private String				siteId;
	private List<FMBeacon>		siteBeacons;

	public Site(String siteId, List<FMBeacon> beaconsInSite, Map<UUID, FMBeacon> rangedBeacons)
	{
		this.siteId = siteId;
		// The list is copied, so later changes to the caller's list do not alter this site.
		this.siteBeacons = new ArrayList<FMBeacon>(beaconsInSite);
		// Ranged beacons are filled in once here. Later range maps need another call to
		// updateBeaconAttributes.
		updateBeaconAttributes(rangedBeacons);
	}

	/**
	 * Copies the attributes of this site's beacons onto the matching ranged beacons (matched by
	 * MAC address) that have no site set yet.
	 * 
	 * @param beaconList
	 *            the ranged beacons we are adjusting for this site.
	 **/
	public void updateBeaconAttributes(Map<UUID, FMBeacon> beaconList)
	{
		for (FMBeacon beacon : siteBeacons)
		{
			String macAddress = beacon.getMacAddress();
			// Matching is by MAC address, ignoring case, and the first match in the map wins.
			FMBeacon siteBeacon = getBeaconFromArray(beaconList, macAddress);

			// Only ranged beacons whose site is still empty get filled in, so ones already
			// assigned keep their values. getSite must not return null here.
			if (siteBeacon != null && siteBeacon.getSite().equalsIgnoreCase(""))
			{
				// copy the site beacon's values onto the ranged beacon
				siteBeacon.setId(beacon.getId());
				siteBeacon.setSite(beacon.getSite());
				siteBeacon.setCompany(beacon.getCompany());
				siteBeacon.setZone(beacon.getZone());
				siteBeacon.setRole(beacon.getRole());
				siteBeacon.setStatus(beacon.getStatus());
				siteBeacon.setColor(beacon.getColor());
				siteBeacon.setType(beacon.getType());
				siteBeacon.setName(beacon.getName());
			}
		}
	}

	/**
	 * Gives the caller the beacon with a given MAC address, if there is one in this
	 * site.
	 * 
	 * @param macaddress
	 *            the MAC address associated with the beacon we are looking for.
	 * @return the beacon in the site which has the corresponding MAC address
	 **/
	public FMBeacon getBeaconInSiteWithId(String macaddress)
	{
		FMBeacon siteBeacon = null;
		
		for (FMBeacon beacon : siteBeacons)
		{
			if (beacon.getMacAddress().equalsIgnoreCase(macaddress))
			{
				siteBeacon = beacon;
				break;
			}
		}

		return siteBeacon;
	}

	/**
	 * Finds the beacon with the given MAC address in the given beacon map.
	 * 
	 * @param macAddress
	 *            the MAC address associated with the beacon we are looking for.
	 * @return the beacon in the map which has the corresponding MAC address
	 **/
	private FMBeacon getBeaconFromArray(Map<UUID, FMBeacon> beaconList, String macAddress)
	{		
		FMBeacon siteBeacon = null;
		
		// iterate all beacons in the current range map to see if we have a match
		for (Map.Entry<UUID, FMBeacon> entry : beaconList.entrySet()) {
			FMBeacon beacon = entry.getValue();
			// Every beacon in the map needs a non-null MAC address, or this throws.
			if (beacon.getMacAddress().equalsIgnoreCase(macAddress)){ 
				siteBeacon = beacon;
				break;
			}
		}

		return siteBeacon;
	}

}
