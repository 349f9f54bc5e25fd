/*
 * Holds int constants, one per drawable name for notification backgrounds and icons; the class
 * carries only these fixed values and has no behavior or state.
 */
package androidx.fragment;

public final class R$drawable {
  /**
   * Each field is a static final int with a literal value, so Java inlines the number into any
   * code that reads it.
   */
  public static final int notification_action_background = 0x7f070178;
  public static final int notification_bg = 0x7f070179;
  public static final int notification_bg_low = 0x7f07017a;
  public static final int notification_bg_low_normal = 0x7f07017b;
  public static final int notification_bg_low_pressed = 0x7f07017c;
  public static final int notification_bg_normal = 0x7f07017d;
  public static final int notification_bg_normal_pressed = 0x7f07017e;
  public static final int notification_icon_background = 0x7f07017f;
  public static final int notification_template_icon_bg = 0x7f070180;
  public static final int notification_template_icon_low_bg = 0x7f070181;
  public static final int notification_tile_bg = 0x7f070182;
  public static final int notify_panel_notification_icon_bg = 0x7f070183;

  /**
   * The private constructor stops instantiation, so the fields can only be read statically.
   */
  private R$drawable() {}
}
