// Stand-in for Minecraft's SynchedEntityData.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SynchedEntityData {
	private final Map<Integer, Object> values = new TreeMap<>();

	public record DataValue<T>(int id, T value) {
	}

	public void set(int id, Object value) {
		values.put(id, value);
	}

	/**
	 * Returns every stored value on each call, while Minecraft returns only the entries marked
	 * dirty.
	 */
	public List<DataValue<?>> m_252804_() {
		if (values.isEmpty()) {
			return null;
		}
		List<DataValue<?>> out = new ArrayList<>();
		values.forEach((id, value) -> out.add(new DataValue<>(id, value)));
		return out;
	}
}
