/*
 * Callback by which a child fragment hands chosen values, keyed by name, to its host.
 */
package com.galrotor.interfaces;

import java.util.Map;

/**
 * 子Fragment把选择的值返回给宿主
 */
public interface FragmentReturnValueInterface<T> {
	public void onFragmentRetuenValue(Map<String, T> parameter);
}
