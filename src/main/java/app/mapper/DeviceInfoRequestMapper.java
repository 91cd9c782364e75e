/*
 * Copies a DeviceInfo domain object into a DeviceInfoRequestDto, for one item or a list.
 * toRequestDto does the field-by-field copy, and the list overload skips any null results.
 * toRequestDtoOrThrow, used by mapNotNull, throws NullPointerException with the input in its
 * message when the result is null.
 */
package app.mapper;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.DeviceInfoRequestDto;
import com.dorriren.preggie.domain.models.auth.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoRequestMapper implements Mapper {

    @Override
    public Object map(Object data) {
        return toRequestDto((DeviceInfo) data);
    }

    @Override
    public List map(List list) {
        List targets = new ArrayList<>();

        // Null or empty input both give a new empty list, never null.
        if (list != null && !list.isEmpty()) {
            for (DeviceInfo data : (List<DeviceInfo>) list) {
                DeviceInfoRequestDto target = toRequestDto(data);
                if (target != null) {
                    targets.add(target);
                }
            }
        }

        return targets;
    }

    public DeviceInfoRequestDto toRequestDto(DeviceInfo data) {
        if (data == null) return null;

        // Each of the seven fields is copied one-to-one with no conversion or defaulting.
        DeviceInfoRequestDto target = new DeviceInfoRequestDto();

        target.deviceId = data.getDeviceId();
        target.os = data.getOs();
        target.osVersion = data.getOsVersion();
        target.manufacturer = data.getManufacturer();
        target.model = data.getModel();
        target.appVersion = data.getAppVersion();
        target.locales = data.getLocales();

        return target;
    }

    public DeviceInfoRequestDto toRequestDtoOrThrow(DeviceInfo data) {
        DeviceInfoRequestDto target = toRequestDto(data);
        // toRequestDto returns null only when data is null, so this fires just for null input.
        if (target == null) {
            throw new NullPointerException("error while mapNotNull() DeviceInfo = " + data);
        }
        return target;
    }

    @Override
    public Object mapNotNull(Object data) {
        return toRequestDtoOrThrow((DeviceInfo) data);
    }

}
