package app.cache.key;

import d.t.u;

import e.c.a.m.m;

import java.security.MessageDigest;

/**
 * A key that identifies an item by the object it wraps.
 */
public final class ObjectKey implements m {

  public final Object object;

  public ObjectKey(Object object) {
    // Rejects null here, so equals, hashCode and the digest never meet a null object.
    u.q(object, "Argument must not be null");
    this.object = object;
  }

  @Override
  public void a(MessageDigest messageDigest) {
    // Hashes the object's toString text, so equal objects must also print equal text to hash
    // alike.
    messageDigest.update(object.toString().getBytes(m.a_4));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{"
        + "object=" + object
        + '}';
  }
}
