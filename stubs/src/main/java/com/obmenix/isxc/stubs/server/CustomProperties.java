/* Part of the central server stand-in: custom property keys and their values on devices and
 * sensors, behind the client's ICustomPropertyService. */
package com.obmenix.isxc.stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.stubs.server.DataFile.Record;

/**
 * Keys by numeric id, values by entity id and key id.
 */
public final class CustomProperties implements ICustomPropertyService {
	private final CentralServer central;
	private final Map<Long, CustomPropertyKey> keys = new LinkedHashMap<>();
	private final Map<String, CustomProperty> values = new LinkedHashMap<>();
	private final List<ICustomPropertyKeyListener> keyListeners = new CopyOnWriteArrayList<>();
	private final List<ICustomPropertyListener> valueListeners = new CopyOnWriteArrayList<>();

	CustomProperties(CentralServer central) {
		this.central = central;
	}

	/** Keys kept by id are told of as changed, the others as removed or added. */
	void load(List<Record> records) {
		Map<Long, CustomPropertyKey> oldKeys = new LinkedHashMap<>(keys);
		List<CustomProperty> oldValues = new ArrayList<>(values.values());
		keys.clear();
		values.clear();
		for (Record r : records) {
			if (r.kind.equals("propkey")) {
				long id = Long.parseLong(r.get("id"));
				keys.put(id, new CustomPropertyKey(id, r.get("name")));
			} else if (r.kind.equals("property")) {
				CustomProperty property = new CustomProperty(r.get("entity"), Long.parseLong(r.get("key")), r.get("value"));
				values.put(property.getAssociatedVarId() + "/" + property.getKeyId(), property);
			}
		}
		List<CustomPropertyKey> newKeys = new ArrayList<>(keys.values());
		List<CustomPropertyKey> removedKeys = new ArrayList<>(oldKeys.values());
		removedKeys.removeIf(k -> keys.containsKey(k.getId()));
		List<CustomProperty> newValues = new ArrayList<>(values.values());
		// Values are not compared: every old value is reported removed and every new one added,
		// even if unchanged. Key listeners hear removed keys first, then keys kept by id as
		// changed and new ones as added.
		central.fire(() -> {
			for (ICustomPropertyListener listener : valueListeners) {
				if (!oldValues.isEmpty()) {
					listener.customPropertiesRemoved(oldValues);
				}
			}
			for (ICustomPropertyKeyListener listener : keyListeners) {
				removedKeys.forEach(listener::keyRemoved);
				for (CustomPropertyKey key : newKeys) {
					if (oldKeys.containsKey(key.getId())) {
						listener.keyChanged(key);
					} else {
						listener.keyAdded(key);
					}
				}
			}
			for (ICustomPropertyListener listener : valueListeners) {
				if (!newValues.isEmpty()) {
					listener.customPropertiesAdded(newValues);
				}
			}
		});
	}

	@Override
	public CustomProperty getCustomProperty(String entityId, String keyId) {
		synchronized (CentralServer.LOCK) {
			return values.get(entityId + "/" + keyId);
		}
	}

	@Override
	public Collection<CustomPropertyKey> getCustomPropertyKeys() {
		synchronized (CentralServer.LOCK) {
			return new ArrayList<>(keys.values());
		}
	}

	@Override
	public String getServerMacAddress() {
		// The MAC comes from the server record's mac field; it is empty when that field is absent.
		return central.getMacAddress();
	}

	@Override
	public void addCustomPropertyKeyListener(ICustomPropertyKeyListener listener) {
		keyListeners.add(listener);
	}

	@Override
	public void removeCustomPropertyKeyListener(ICustomPropertyKeyListener listener) {
		keyListeners.remove(listener);
	}

	@Override
	public void addCustomPropertyListener(ICustomPropertyListener listener) {
		valueListeners.add(listener);
	}

	@Override
	public void removeCustomPropertyListener(ICustomPropertyListener listener) {
		valueListeners.remove(listener);
	}
}
