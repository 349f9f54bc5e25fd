/*
 * Built on an empty keyframe list with end progress fixed at 1, so the value callback gets only
 * progress and the fixed static value to work from.
 */
package unnamed;

import java.util.Collections;

// Animation whose value always comes from the value callback, given the static value.
public class StaticKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
  private final KeyframeHolder<A> reusableValue = new KeyframeHolder<>();

  private final A staticValue;

  public StaticKeyframeAnimation(LottieValueCallback<A> valueCallback) {
    this(valueCallback, null);
  }

  public StaticKeyframeAnimation(LottieValueCallback<A> valueCallback, A staticValue) {
    super(Collections.<Keyframe<K>>emptyList());
    setValueCallback(valueCallback);
    this.staticValue = staticValue;
  }

  @Override
  public void onValueChanged() {
    // Listeners are notified only while a value callback is set.
    if (valueCallback != null) {
      super.onValueChanged();
    }
  }

  @Override float getEndProgress() {
    return 1f;
  }

  @Override A getValue(Keyframe<K> keyframe, float keyframeProgress) {
    return computeValue();
  }

  @Override public A computeValue() {
    // Passes 0 for both frame times, the static value as start and end, and the current progress
    // for all three progress arguments.
    return valueCallback.getValue(0f, 0f, staticValue, staticValue, getProgress(),
        getProgress(), getProgress());
  }
}
