/*
 * Stores one enum configuration value in a ConfigStorage file as a short keyed by configId,
 * mapping each enum constant to its integer value. The constructor checks the candidates and
 * builds the value-to-constant map. get reads the stored short and maps it back, falling back to
 * the default when nothing is stored. set validates the value and writes it, save persists the
 * storage, and reset removes the entry. With a null configId the configuration is unsupported: get
 * always returns the default and set throws.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

final class Data2EnumConfiguration<T extends Enum<T> & KeyedSet.Base.Valued> extends KeyedSet.Base<T> {
	private final static String TAG="ConfigurationAsEnumOnData2";
	private final ConfigStorage storage;
	private final Set<T> validValues;
	private final HashMap<Integer, T> valuesById = new HashMap<Integer, T>();
	private final Integer configId;
	private final T defaultValue;
	private final T[] candidateValues;

	/**
	 * @param configId
	 *            配置的唯一编号
	 */
	@SuppressWarnings("unchecked")
	public Data2EnumConfiguration(final String configFileName,final Integer configId, final T defaultValue,T... candidateValues) {
		// A null configId must come with no candidates, and a non-null one needs at least one
		// candidate.
		if (candidateValues == null)throw new IllegalArgumentException();
		if (configId == null) {
			if (candidateValues.length > 0)throw new IllegalArgumentException();
		} else {
			if (candidateValues.length == 0)throw new IllegalArgumentException();
		}
		this.configId = configId;
		this.defaultValue = defaultValue;
		this.candidateValues = candidateValues.clone();
		this.storage=ConfigStorage.open(configFileName);
		final HashSet<T> candidateValuesAsSetRaw = new HashSet<T>();
		for (int candidateValueIndex = 0;
			 candidateValueIndex < candidateValues.length;
			 candidateValueIndex++) {
			T candidate = candidateValues[candidateValueIndex];
			/*
			 * 不应为null。
			 */
			if (candidate == null)throw new IllegalArgumentException();
			/*
			 * 不应有重复。
			 */
			if (candidateValuesAsSetRaw.contains(candidate))throw new IllegalArgumentException();
			/*
			 * 值不应重复
			 */
			if (valuesById.containsKey(((KeyedSet.Base.Valued)candidate).getValue()))throw new IllegalArgumentException();
			/*
			 * 应符合配置值提供者的编码要求
			 */
			int candidateValue = ((KeyedSet.Base.Valued)candidate).getValue();
			// Takes bits 15 to 31 (17 bits) of the value; they must be all zeros or all ones, so
			// that the value fits a signed short. For example, 40000 gives 1 and is rejected,
			// while -5 gives 131071 and is accepted.
			int highBits = (candidateValue >> 15) & 131071;
			boolean condition = highBits == 0 || highBits == 131071;
			if (condition) {
			} else {
				throw new IllegalArgumentException();
			}
			/*
			 * 加入无重复的集合
			 */
			candidateValuesAsSetRaw.add(candidate);
			valuesById.put(candidateValue, candidateValues[candidateValueIndex]);
		}
		// The same unmodifiable view is returned by getValidValues on every call.
		this.validValues = Collections.unmodifiableSet(candidateValuesAsSetRaw);
	}



	@Override
	public final T get() {
		T ret = null;
		// defaultValue is not checked for null, so get can return null on either fallback path.
		if (configId == null) {
			if(DebugLog.isEnabled())DebugLog.debug(TAG
					," get: getConfigId()==null,so return ",defaultValue);
			ret = defaultValue;
		} else {
			ret = readValue(this.configId.intValue());
			if (ret == null) {
				if(DebugLog.isEnabled())DebugLog.debug(TAG
						," get: getConfiguration==null:",defaultValue);
				ret = defaultValue;
			} else {
				if(DebugLog.isEnabled())DebugLog.debug(TAG
						," get: getConfiguration:",ret);
			}
		}
		return ret;
	}

	@Override
	public final void set(T configuration) throws IOException {
		if (configuration == null) throw new IllegalArgumentException();
		// Fails with UnsupportedOperationException when configId is null.
		if (!isSupported()) throw new UnsupportedOperationException();
		writeValue(this.configId.intValue(), configuration);
		if(DebugLog.isEnabled())DebugLog.debug(TAG,
				configuration.getClass().getSimpleName()+" set:",configuration);
	}

	@Override
	public final boolean isSupported() {
		return this.configId != null;
	}

	@Override
	public final void save() {
		storage.save();
	}

	@Override
	public final void reset() {
		// No-op when unsupported; otherwise only the in-memory entry is removed until save is
		// called.
		if (isSupported()) storage.remove(configId.intValue());
	}



	@Override
	public Set<T> getValidValues() {
		return validValues;
	}

	private T readValue(int configId) {
		final Short v = storage.read(configId);
		T t;
		if (v == null) {
			t = null;
		} else {
			// The short is widened back to int to match the map keys; since every candidate fits a
			// short, writing and then reading returns the same constant, and an unmapped stored
			// number throws IllegalStateException.
			t = this.valuesById.get(Integer.valueOf(v.shortValue()));
			if (t == null)
				throw new IllegalStateException("unkown configuration");
		}
		return t;
	}

	private void writeValue(int configId, T candidate)
			throws IOException {
		if (candidate == null)
			throw new IllegalArgumentException();
		if (!this.validValues.contains(candidate))
			throw new IllegalArgumentException();
		int s=(((KeyedSet.Base.Valued)candidate).getValue());

		// The narrowing cast loses nothing, because the constructor only admits values within
		// short range.
		storage.write(configId,Short.valueOf((short) s));
	}
}
