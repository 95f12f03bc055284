package com.nordavex.ptf.bopzy.dto;

import com.arellomobile.android.anlibsupport.json.JsonObject;

/**
 * The store of a Transaction. Nothing reads its fields yet, so it maps no keys.
 */
@JsonObject(implicit = true)
public class Store {
}
