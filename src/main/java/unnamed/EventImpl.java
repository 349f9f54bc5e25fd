/*
 * Immutable event value holding an optional code plus a required payload and priority, with
 * value-based equality against any EventBase.
 */
package unnamed;

final class EventImpl<T> extends EventBase<T> {
  private final Integer code;
  private final T payload;
  private final Priority priority;

  /**
   * Payload is checked before priority, and a null in either throws NullPointerException; code may
   * be null.
   */
  EventImpl(Integer code, T payload, Priority priority) {
    this.code = code;
    if(payload == null) {
      throw new NullPointerException("Null payload");
    } else {
      this.payload = payload;
      if(priority == null) {
        throw new NullPointerException("Null priority");
      } else {
        this.priority = priority;
      }
    }
  }

  @Override
  public Integer getCode() {
    return this.code;
  }

  @Override
  public T getPayload() {
    return this.payload;
  }

  @Override
  public Priority getPriority() {
    return this.priority;
  }

  /**
   * Compares through the other object's getters, so any EventBase with equal code, payload and
   * priority counts as equal; two null codes match.
   */
  @Override
  public boolean equals(Object o) {
    boolean result = true;
    if(o == this) {
      return result;
    } else if(!(o instanceof EventBase)) {
      return false;
    } else {
      EventBase other = (EventBase)o;
      if(this.code == null) {
        if(other.getCode() != null) {
          return false;
        }
      } else if(!this.code.equals(other.getCode())) {
        return false;
      }

      if(!this.payload.equals(other.getPayload())) {
        return false;
      } else if(!this.priority.equals(other.getPriority())) {
        return false;
      } else {
        return result;
      }
    }
  }

  /**
   * Starts from codeHash XOR 1000003, multiplies by 1000003 and XORs in the payload hash, then
   * does the same for priority; int overflow simply wraps, and a null code counts as 0.
   */
  @Override
  public int hashCode() {
    Integer code = this.code;
    int codeHash;
    if(code == null) {
      codeHash = 0;
    } else {
      codeHash = code.hashCode();
    }

    return ((codeHash ^ 1000003) * 1000003 ^ this.payload.hashCode()) * 1000003 ^ this.priority.hashCode();
  }

  @Override
  public String toString() {
    return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
  }
}
