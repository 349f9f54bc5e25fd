package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds field values keyed by descriptor. Values are type-checked when set, and a repeated field
 * holds a List whose elements are each checked separately.
 */
final class FieldSet<FieldDescriptorType extends
    FieldSet.FieldDescriptor<FieldDescriptorType>> {
  private FieldSet() {
    this.fields = SmallSortedMap.b(16);
  }

  /** Create a new {@link FieldSet}. */
  public static <T extends FieldSet.FieldDescriptor<T>>
      FieldSet<T> newFieldSet() {
    return new FieldSet<T>();
  }

  /** An immutable empty {@link FieldSet}. */
  private static final FieldSet EMPTY_SET = new FieldSet(true);

  public boolean isImmutable() {
    return isImmutable;
  }

  /**
   * Get an iterator to the field map.  This iterator is not protected from
   * mutation when fields is not immutable.
   */
  public Iterator<Map.Entry<FieldDescriptorType, Object>> iterator2() {
    // The wrapping iterator is used only once a LazyField has been stored; otherwise entries come
    // straight from the map.
    if (hasLazyField) {
      return new LazyField.LazyIterator<>(fields.entrySet().iterator());
    }
    return fields.entrySet().iterator();
  }

  /**
   * Interface for a FieldSet descriptor.
   */
  public interface FieldDescriptor<T extends FieldDescriptor<T>>
      extends Comparable<T> {
    /** Get the field's type. */
    WireFormat.FieldType getLiteType();

    /** Get the Java type of the field. */
    WireFormat.JavaType getLiteJavaType();

    /** Is this field repeated? */
    boolean isRepeated();

    MessageLite.Builder mergeMessage(
        MessageLite.Builder to, MessageLite from);
  }

  /**
   * Calling this a second time returns before the map is touched again.
   */
  public void makeImmutable() {
    if (isImmutable) {
      return;
    }
    fields.e();
    isImmutable = true;
  }

  private boolean isImmutable;

  /**
   * Equality and hash depend only on the stored entries. A mutable set and an immutable set
   * holding the same entries are equal.
   */
  @Override
  public boolean equals(final Object object) {
      if (this == object) {
          return true;
      }
      if (!(object instanceof FieldSet<?>)) {
          return false;
      }

      final FieldSet<?> other = (FieldSet<?>) object;
      return fields.equals(other.fields);
  }

  @Override
  public int hashCode() {
      return fields.hashCode();
  }

  /** Returns the value of the field, resolving a lazy field. */
  public Object getField(final FieldDescriptorType descriptor) {
    // A field that was never set returns null.
    final Object value = fields.get(descriptor);
    return (value instanceof LazyField) ?
        ((LazyField) value).a() : value;
  }

  /**
   * Clones the FieldSet.  The returned FieldSet will be mutable even if the
   * original FieldSet was immutable.
   */
  @Override
  public FieldSet<FieldDescriptorType> clone() {
    // Each value goes back through setField, so it is checked again and repeated lists are copied
    // into new lists. The element objects themselves are shared with the original.
    final FieldSet<FieldDescriptorType> clone = newFieldSet();
    for (int i = 0; i < fields.a(); i++) {
      final Map.Entry<FieldDescriptorType, Object> entry = fields.a(i);
      clone.setField(entry.getKey(), entry.getValue());
    }
    for (final Map.Entry<FieldDescriptorType, Object> entry : fields.c()) {
      clone.setField(entry.getKey(), entry.getValue());
    }
    // Copied explicitly because the flag stays true once it is set.
    clone.hasLazyField = hasLazyField;
    return clone;
  }

  /**
   * The argument only selects this constructor. The resulting empty set is immutable from the
   * start.
   */
  private FieldSet(final boolean dummy) {
    this.fields = SmallSortedMap.b(0);
    makeImmutable();
  }

  private boolean hasLazyField = false;

  /** Sets the value of the field after checking its type. */
  public void setField(final FieldDescriptorType descriptor, Object value) {
    // A null value fails the List check with IllegalArgumentException. A null element reaches
    // verifyType and throws NullPointerException.
    if (descriptor.isRepeated()) {
      if (!(value instanceof List)) {
        throw new IllegalArgumentException(
          "Wrong object type used with protocol message reflection.");
      }

      // Wrap the contents in a new list so that the caller cannot change
      // the list's contents after setting it.
      final List newList = new ArrayList();
      newList.addAll((List) value);
      final Iterator iter = newList.iterator();
      while (iter.hasNext()) {
        final Object element = iter.next();
        verifyType(descriptor.getLiteType(), element);
      }
      value = newList;
    } else {
      verifyType(descriptor.getLiteType(), value);
    }

    // Nothing shown here resets this flag to false, even if the lazy value is later replaced.
    if (value instanceof LazyField) {
      hasLazyField = true;
    }
    fields.put(descriptor, value);
  }


  /**
   * Null always throws before any type check. Enum values must be Integer, byte strings may be
   * ByteString or byte[], and messages may be MessageLite or LazyField.
   */
  private static void verifyType(
      final WireFormat.FieldType type, final Object value) {
    if (value == null) {
      throw new NullPointerException();
    }

    boolean isValid = false;
    // A case not listed below leaves isValid false, so the value is rejected.
    switch (type.d()) {
      case INT   : isValid = value instanceof Integer   ; break;
      case LONG  : isValid = value instanceof Long      ; break;
      case FLOAT : isValid = value instanceof Float     ; break;
      case DOUBLE: isValid = value instanceof Double    ; break;
      case BOOLEAN: isValid = value instanceof Boolean   ; break;
      case STRING: isValid = value instanceof String    ; break;
      case BYTE_STRING:
        isValid = value instanceof ByteString
               || value instanceof byte[];
       break;
      case ENUM:
        isValid = value instanceof Integer;
        break;
      case MESSAGE:
        isValid = value instanceof MessageLite
          || (value instanceof LazyField);
        break;

    }
    if (!isValid) {
      throw new IllegalArgumentException(
          "Wrong object type used with protocol message reflection.");
    }
  }


  /**
   * Merges the fields of another set into this one.
   */
  public void mergeFrom(final FieldSet<FieldDescriptorType> other) {
    // Every entry of other goes through mergeEntry; other itself is not modified here.
    for (int i = 0; i < other.fields.a(); i++) {
      mergeEntry(other.fields.a(i));
    }
    for (final Map.Entry<FieldDescriptorType, Object> entry:
        other.fields.c()) {
      mergeEntry(entry);
    }
  }

  /**
   * Returns a copy of a byte array; any other value is returned as it is.
   */
  private Object copyIfBytes(final Object value) {
    if (value instanceof byte[]) {
      final byte[] bytes = (byte[]) value;
      final byte[] copy = new byte[bytes.length];
      System.arraycopy(bytes, 0, copy, 0, bytes.length);
      return copy;
    } else {
      return value;
    }
  }

  /**
   * A repeated field appends to any existing list, and a message field is merged into an existing
   * message. Anything else overwrites the stored value.
   */
  private void mergeEntry(final Map.Entry<FieldDescriptorType, Object> entry) {
    final FieldDescriptorType descriptor = entry.getKey();
    Object otherValue = entry.getValue();
    if (otherValue instanceof LazyField) {
      // Resolve the lazy value before merging it.
      otherValue = ((LazyField) otherValue).a();
    }

    if (descriptor.isRepeated()) {
      // With no stored list a new one is created; otherwise elements are appended to the stored
      // list in place.
      Object value = getField(descriptor);
      if (value == null) {
        value = new ArrayList();
      }
      for (final Object element : (List) otherValue) {
        ((List) value).add(copyIfBytes(element));
      }
      fields.put(descriptor, value);
    } else if (descriptor.getLiteJavaType() ==
                 WireFormat.JavaType.MESSAGE) {
      final Object value = getField(descriptor);
      if (value == null) {
        // With no existing message, otherValue is stored without merging.
        fields.put(descriptor, copyIfBytes(otherValue));
      } else {
        // Merge the messages.
        final Object merged = descriptor.mergeMessage(
            ((MessageLite) value).b(),
            (MessageLite) otherValue)
          .build();
        fields.put(descriptor, merged);
      }
    } else {
      fields.put(descriptor, copyIfBytes(otherValue));
    }
  }

  private final SmallSortedMap<FieldDescriptorType, Object> fields;
}
