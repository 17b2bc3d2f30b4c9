// Stand-in for Play Billing: the empty type of a field that Gtv3 declares and never uses.
package com.android.billingclient.api;

public class e_2 {
}
