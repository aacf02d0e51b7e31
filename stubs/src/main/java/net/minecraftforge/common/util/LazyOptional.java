// Stand-in for Forge's LazyOptional.
package net.minecraftforge.common.util;

public class LazyOptional<T> {
	private static final LazyOptional<?> EMPTY = new LazyOptional<>(null);
	private final T value;

	private LazyOptional(T value) {
		this.value = value;
	}

	/**
	 * Takes the value itself, where Forge's LazyOptional.of takes a NonNullSupplier and resolves
	 * it on first use.
	 */
	public static <T> LazyOptional<T> of(T value) {
		return value == null ? empty() : new LazyOptional<>(value);
	}

	@SuppressWarnings("unchecked")
	public static <T> LazyOptional<T> empty() {
		return (LazyOptional<T>) EMPTY;
	}

	public boolean isPresent() {
		return value != null;
	}

	public void ifPresent(NonNullConsumer<? super T> consumer) {
		if (value != null) {
			consumer.accept(value);
		}
	}

	public <U> LazyOptional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
		return value == null ? empty() : of(mapper.apply(value));
	}

	public T orElse(T other) {
		return value != null ? value : other;
	}

	public T orElseGet(NonNullSupplier<? extends T> other) {
		return value != null ? value : other.get();
	}
}
