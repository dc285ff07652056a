/*
 * Stand-in for net.gotev.uploadservice's UploadNotificationConfig (served only as an aar that
 * needs the unserved support library). The stand-in upload shows no progress notification.
 */
package net.gotev.uploadservice;

public class UploadNotificationConfig {
}
