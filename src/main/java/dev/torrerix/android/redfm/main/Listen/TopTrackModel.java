/*
 * Serializable holder for one listen track: its id, title, description, image and media URLs, and
 * an int currentListenTrack. Every field is public and is also exposed through plain getters and
 * setters.
 */
package dev.torrerix.android.redfm.main.Listen;

import java.io.Serializable;

public class TopTrackModel implements Serializable {

 public String id;
 public String listenTitle;
 public String listenDescription;
 public String listenImageUrl;
 public String listenMediaUrl;
 /**
  * No range check is applied; the value is 0 until it is set.
  */
 public int currentListenTrack;

 public String getId() {
  return id;
 }

 public void setId(String id) {
  this.id = id;
 }

 public String getListenTitle() {
  return listenTitle;
 }

 public void setListenTitle(String listenTitle) {
  this.listenTitle = listenTitle;
 }

 public String getListenDescription() {
  return listenDescription;
 }

 public void setListenDescription(String listenDescription) {
  this.listenDescription = listenDescription;
 }

 public String getListenImageUrl() {
  return listenImageUrl;
 }

 public void setListenImageUrl(String listenImageUrl) {
  this.listenImageUrl = listenImageUrl;
 }

 public String getListenMediaUrl() {
  return listenMediaUrl;
 }

 public void setListenMediaUrl(String listenMediaUrl) {
  this.listenMediaUrl = listenMediaUrl;
 }

 public int getCurrentListenTrack() {
  return currentListenTrack;
 }

 public void setCurrentListenTrack(int currentListenTrack) {
  this.currentListenTrack = currentListenTrack;
 }

 /**
  * The text form leaves out id, so two tracks that differ only by id print the same.
  */
 @Override
 public String toString() {
  return "TopTrackModel{" +
          "listenTitle='" + listenTitle + '\'' +
          ", listenDescription='" + listenDescription + '\'' +
          ", listenImageUrl='" + listenImageUrl + '\'' +
          ", listenMediaUrl='" + listenMediaUrl + '\'' +
          ", currentListenTrack=" + currentListenTrack +
          '}';
 }
}
