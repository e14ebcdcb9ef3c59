/*
 * Adds client headers to each outgoing OkHttp request. User-Agent and a JSON Accept header are
 * always set. Cloud-ID and Device-ID are set only when the local device record has non-empty
 * values for them. The device record is loaded from the repository and reused, but only once it
 * carries a device id.
 */
package se.melterel.contactsync.net.restclient;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.repository.DeviceRepository;

public class HeaderInterceptor implements Interceptor {
	private final DeviceRepository mDeviceRepository;

	private Device mDevice;
	private boolean mDeviceLoaded;

	public HeaderInterceptor(DeviceRepository deviceRepository) {
		mDeviceRepository = deviceRepository;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		// header() replaces any value of the same name already on the request, so these win over
		// caller-set headers.
		Request.Builder builder = chain.request().newBuilder()
				.header("User-Agent", getLocalDevice().getUserAgent())
				.header("Accept", "application/json");

		String cloudId = getLocalDevice().getFirebaseId();
		if (!TextUtils.isEmpty(cloudId)) {
			builder.header("Cloud-ID", cloudId);
		}

		String deviceId = getLocalDevice().getDeviceId();
		if (!TextUtils.isEmpty(deviceId)) {
			builder.header("Device-ID", deviceId);
		}

		return chain.proceed(builder.build());
	}

	/**
	 * Called three times per request, so until a device id exists each request loads the device
	 * from the repository three times. A non-empty id is the only thing that stops the reloading.
	 */
	private Device getLocalDevice() {
		// Keep reloading the local device until it has a device id
		if (!mDeviceLoaded) {
			mDevice = mDeviceRepository.loadDevice();
			if (!TextUtils.isEmpty(mDevice.getDeviceId())) {
				mDeviceLoaded = true;
			}
		}

		return mDevice;
	}
}
