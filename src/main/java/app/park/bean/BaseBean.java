/*
 * Empty supertype extended by beans such as ParkRecordBean2; it declares no members.
 */
package app.park.bean;

public class BaseBean {
}
