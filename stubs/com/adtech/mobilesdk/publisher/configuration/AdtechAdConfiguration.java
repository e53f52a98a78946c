/* Stand-in for the ADTECH mobile publisher SDK (not served): the network answers that it has no ad to serve. */
package com.adtech.mobilesdk.publisher.configuration;

/** Where an ad is asked for: application, placement alias, domain and network ids. */
public class AdtechAdConfiguration {
    private final String applicationName;
    private String alias;
    private String domain;
    private int networkId;
    private int subnetworkId;

    public AdtechAdConfiguration(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setSubnetworkId(int subnetworkId) {
        this.subnetworkId = subnetworkId;
    }
}
