/*
 * Carries one student's profile, album, grow-book, template and attendance-choice fields.
 * getAlbum_thumb, getThumb, getNum and getDisplayName derive album-view values from face,
 * photos_num and uname. The object can move between screens either serialized or as a Parcel. The
 * Parcel route writes all nineteen instance fields in a fixed order and CREATOR reads them back in
 * that same order, so adding, removing or moving a field must change both lists together.
 */
package com.jy.hejiaoyteacher.common.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A student of the class (from the sign-in reply). Two StudentInfo are equal when their student_id is.
 * As an AlbumNameInte it stands for the student's own album (album_id, photos_num, shown with the face).
 */
public class StudentInfo implements Serializable, Parcelable, AlbumNameInte {
	/**
	 * The only field used by equals and hashCode.
	 */
	private String student_id;
	private String uname;
	private String face;
	private String sex;
	private String birthday;
	private String mobile;
	private String parents_name;
	private String relation;
	private String album_id;
	/**
	 * A count kept as text; getNum converts it to an int.
	 */
	private String photos_num;
	private String grow_id;
	private String grows_num;
	private String templist_id;
	private String templist_nums;
	private String timeStamp;
	private String cardState;
	/** Today's absence reason chosen by the teacher: "1" sick, "2" casual leave, "3" present. */
	private String absenteeismReason = "3";
	/**
	 * A selection flag that is parcelled as an int rather than a string.
	 */
	private boolean check;
	private String up_time;

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getParents_name() {
		return parents_name;
	}

	public void setParents_name(String parents_name) {
		this.parents_name = parents_name;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getPhotos_num() {
		return photos_num;
	}

	public void setPhotos_num(String photos_num) {
		this.photos_num = photos_num;
	}

	public String getGrow_id() {
		return grow_id;
	}

	public void setGrow_id(String grow_id) {
		this.grow_id = grow_id;
	}

	public String getGrows_num() {
		return grows_num;
	}

	public void setGrows_num(String grows_num) {
		this.grows_num = grows_num;
	}

	public String getTemplist_id() {
		return templist_id;
	}

	public void setTemplist_id(String templist_id) {
		this.templist_id = templist_id;
	}

	public String getTemplist_nums() {
		return templist_nums;
	}

	public void setTemplist_nums(String templist_nums) {
		this.templist_nums = templist_nums;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getCardState() {
		return cardState;
	}

	public void setCardState(String cardState) {
		this.cardState = cardState;
	}

	public String getAbsenteeismReason() {
		return absenteeismReason;
	}

	public void setAbsenteeismReason(String absenteeismReason) {
		this.absenteeismReason = absenteeismReason;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getUp_time() {
		return up_time;
	}

	public void setUp_time(String up_time) {
		this.up_time = up_time;
	}

	/**
	 * The album cover is the student's face photo; no separate album thumbnail is kept.
	 */
	public String getAlbum_thumb() {
		return face;
	}

	/**
	 * Returns the same face value as getAlbum_thumb.
	 */
	public String getThumb() {
		return face;
	}

	/**
	 * Parses photos_num, and any failure gives 0, whether the value is null, text such as "12a" or
	 * too large such as "99999999999". This means a bad count shows as zero instead of throwing;
	 * e.g. "12" gives 12.
	 */
	public int getNum() {
		try {
			return Integer.parseInt(photos_num);
		} catch (Exception e) {
			return 0;
		}
	}

	public String getDisplayName() {
		return uname;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof StudentInfo)) return false;
		String id = ((StudentInfo) o).student_id;
		// A null student_id equals only another null student_id, so the comparison never throws.
		return student_id == null ? id == null : student_id.equals(id);
	}

	@Override
	public int hashCode() {
		// Hashes only student_id, using 0 for null, to stay consistent with equals.
		return student_id == null ? 0 : student_id.hashCode();
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the wire format that CREATOR reads field by field. Keep the two in
		// exact step, or every later field lands in the wrong slot.
		dest.writeString(student_id);
		dest.writeString(uname);
		dest.writeString(face);
		dest.writeString(sex);
		dest.writeString(birthday);
		dest.writeString(mobile);
		dest.writeString(parents_name);
		dest.writeString(relation);
		dest.writeString(album_id);
		dest.writeString(photos_num);
		dest.writeString(grow_id);
		dest.writeString(grows_num);
		dest.writeString(templist_id);
		dest.writeString(templist_nums);
		dest.writeString(timeStamp);
		dest.writeString(cardState);
		// Sent like any other field, so a reason changed on screen survives the trip.
		dest.writeString(absenteeismReason);
		// The boolean is sent as 1 for true and 0 for false.
		dest.writeInt(check ? 1 : 0);
		dest.writeString(up_time);
	}

	public static final Parcelable.Creator<StudentInfo> CREATOR = new Parcelable.Creator<StudentInfo>() {
		@Override
		public StudentInfo createFromParcel(Parcel in) {
			// Starts from the default constructor, so absenteeismReason begins as "3". The value
			// read below then overwrites it, even when that value is null.
			StudentInfo s = new StudentInfo();
			s.student_id = in.readString();
			s.uname = in.readString();
			s.face = in.readString();
			s.sex = in.readString();
			s.birthday = in.readString();
			s.mobile = in.readString();
			s.parents_name = in.readString();
			s.relation = in.readString();
			s.album_id = in.readString();
			s.photos_num = in.readString();
			s.grow_id = in.readString();
			s.grows_num = in.readString();
			s.templist_id = in.readString();
			s.templist_nums = in.readString();
			s.timeStamp = in.readString();
			s.cardState = in.readString();
			s.absenteeismReason = in.readString();
			// Any value other than 1 reads as false.
			s.check = in.readInt() == 1;
			s.up_time = in.readString();
			return s;
		}

		@Override
		public StudentInfo[] newArray(int size) {
			// Returns an array of nulls of the requested size, as Parcelable.Creator expects.
			return new StudentInfo[size];
		}
	};
}
