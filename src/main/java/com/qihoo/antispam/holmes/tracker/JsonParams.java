package com.qihoo.antispam.holmes.tracker;

import org.json.JSONObject;

/**
 * JSON object of one tracked event or record.
 */
public class JsonParams extends JSONObject {
}
