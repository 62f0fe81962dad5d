/*
 * Holds two required classes and an optional third as a composite key. Equality compares the first
 * two with equals and the third with a null-aware check, and the hash mixes all three in the same
 * order.
 */
package app.cache.stream;

import com.bumptech.glide.util.Util;

/**
 * A composite key made of up to three classes.
 */
public class MultiClassKey {
  public Class<?> first;
  public Class<?> second;
  public Class<?> third;

  public MultiClassKey(Class<?> first, Class<?> second, Class<?> third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  /**
   * Creates a key with no classes set.
   */
  public MultiClassKey() {
    // Do nothing.
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || MultiClassKey.class != o.getClass()) {
      return false;
    }

    MultiClassKey that = (MultiClassKey) o;

    // first and second must be non-null here or equals throws a NullPointerException; only third
    // may be null.
    if (!first.equals(that.first)) {
      return false;
    }
    if (!second.equals(that.second)) {
      return false;
    }
    if (!Util.bothNullOrEqual(third, that.third)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = first.hashCode();
    result = 31 * result + second.hashCode();
    // A null third adds 0, in line with equals, where two null thirds count as equal.
    result = 31 * result + (third != null ? third.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
  }
}
