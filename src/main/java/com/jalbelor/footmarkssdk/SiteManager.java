package com.jalbelor.footmarkssdk;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class manages all the site data being kept during app execution. It is a list of sites and
 * handles how sites are being switched between.
 * 
 *
 */
class SiteManager
{
	Map<String, Site>	sites;
	private String				currentSiteId;
	private Site				currentSite;

	public SiteManager()
	{
		currentSiteId = "";
		currentSite = null;
		// A ConcurrentHashMap rejects null keys, so a null siteId throws in the lookups below.
		sites = new ConcurrentHashMap<String, Site>();
	}

	/**
	 * Creates a site and adds it to the sites map, unless a site with this id already exists.
	 * 
	 * @param siteId
	 *            The id of the site making the request
	 * @param beaconsInSite
	 *            the list of beacons belonging to the site
	 * */
	public void createNewSiteWithSiteId(String siteId, List<FMBeacon> beaconsInSite, Map<UUID, FMBeacon> beaconList)
	{
		// An existing site is kept as it is: the new beacon list is ignored, and ranged beacons
		// are not updated again.
		if (!sites.containsKey(siteId))
		{
			Site site = new Site(siteId, beaconsInSite, beaconList);
			sites.put(siteId, site);
		}
	}

	/**
	 * Makes the site with the given id current, if it is known.
	 * 
	 * @param siteId
	 *            The id of the site that we wish to make current.
	 */
	public void setCurrentSite(String siteId)
	{
		// An unknown id leaves the current site unchanged.
		if (!sites.containsKey(siteId))
			return;

		currentSiteId = siteId;
		currentSite = sites.get(siteId);		
	}

	/**
	 * Sends the caller the beacon in the current site with the MAC Address provided, if it exists.
	 * 
	 * @param macaddress
	 *            the MAC address of the beacon which we are trying to extract from the current site.
	 * @return the beacon from the current site with the given MAC address
	 */
	public FMBeacon getBeaconInCurrentSiteWithId(String macaddress)
	{
		// This returns null until a site has been made current, or when no beacon there has the
		// given MAC address.
		FMBeacon currentSiteBeacon =
				currentSite != null ? currentSite.getBeaconInSiteWithId(macaddress) : null;
				
		return currentSiteBeacon;
	}

}
