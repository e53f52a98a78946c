/* Stand-in for the ADTECH mobile publisher SDK (not served): the network answers that it has no ad to serve. */
package com.adtech.mobilesdk.publisher;

public enum ErrorCause {
    NO_AD
}
