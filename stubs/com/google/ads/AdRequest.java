// A plain stand-in for the ad service's request: it asks for nothing.
package com.google.ads;

/**
 * Has no members, unlike the real class, which carries targeting options such as keywords.
 */
public class AdRequest
{
}
