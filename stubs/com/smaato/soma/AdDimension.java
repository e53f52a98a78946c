/* Stand-in for the Smaato SOMA ad SDK (not served): the network answers that it has no ad to serve. */
package com.smaato.soma;

public enum AdDimension {
    DEFAULT
}
