// Stand-in for the belratix news SDK (com.belratix): keeps what the app configures; it reaches no network.
package com.belratix.newssdk.b;

/** The SDK configuration that NewsAgent.init hands to RAgentIDA.init; the stand-in has no settings in it. */
public class a {
}
