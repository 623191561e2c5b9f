package com.cyredex.ArkansasChildrensHospital;

/**
 * Registered as "ACH" in the web view; no page calls a member of it yet.
 */
public class ACHServerInterface {
}
