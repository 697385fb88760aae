/*
 * Maps a message's reminder settings between the service's MessageReminder and a public-field
 * bean: convert copies the getters into a new bean, restore copies the fields into a new
 * MessageReminder, and both turn null into null.
 */
package jsmodel.bean.message;

import com.taobao.message.service.inter.message.model.MessageReminder;

import java.io.Serializable;

public class JSMessageReminder implements Serializable {

  public boolean remind;
  public long reminderBegin;
  public long reminderEnd;
  public String reminderType;

  /**
   * @return null for a message without reminder
   */
  public static JSMessageReminder convert(MessageReminder reminder) {
    if (reminder == null) {
      return null;
    }
    JSMessageReminder jsReminder = new JSMessageReminder();
    jsReminder.remind = reminder.isRemind();
    jsReminder.reminderBegin = reminder.getReminderBegin();
    jsReminder.reminderEnd = reminder.getReminderEnd();
    jsReminder.reminderType = reminder.getReminderType();
    return jsReminder;
  }

  /**
   * @return null for a null reminder
   */
  public static MessageReminder restore(JSMessageReminder jsReminder) {
    if (jsReminder == null) {
      return null;
    }
    // A new reminder is built on each call, so restore changes no existing service object.
    MessageReminder reminder = new MessageReminder();
    reminder.setRemind(jsReminder.remind);
    reminder.setReminderBegin(jsReminder.reminderBegin);
    reminder.setReminderEnd(jsReminder.reminderEnd);
    reminder.setReminderType(jsReminder.reminderType);
    return reminder;
  }
}
