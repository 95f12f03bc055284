/*
 * Builds a Device with the smartphone type, the device UUID and the package name, and sends it in
 * a REGISTER_DEVICE call. The DeviceToken from the reply is saved into shared preferences through
 * setDeviceToken, so every later BopzyBaseRequest header carries it.
 */
package com.nordavex.ptf.bopzy.request;

import com.arellomobile.android.anlibsupport.common.Utils;
import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.nordavex.ptf.bopzy.dto.Device;
import com.nordavex.ptf.bopzy.enums.DeviceType;
import com.nordavex.ptf.bopzy.enums.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this device with the loyalty service and stores the device token it answers, which
 * the later calls send.
 */
public class RegisterDeviceRequest extends BopzyBaseRequest<String> {

    public RegisterDeviceRequest() {
        super(RequestType.REGISTER_DEVICE);
    }

    @Override
    protected void putData(JSONObject request) throws JSONException {
        Device device = new Device();
        device.setDeviceType(DeviceType.SMART_PHONE);
        device.setDeviceRef(Utils.getDeviceUUID(getContext()));
        device.setDeviceApplicationCode(getContext().getPackageName());
        // The Device DTO writes itself under its own "Device" key.
        request.put("Device", Jsoner.writeObject(device).getJSONObject("Device"));
    }

    @Override
    protected String parseResponse(JSONObject response) throws JSONException {
        String token = response.getString("DeviceToken");
        // Stored before returning, so hasDeviceToken is true once this call succeeds; a reply
        // without DeviceToken throws in getString before anything is stored.
        setDeviceToken(getContext(), token);
        return token;
    }
}
