/*
 * Holds one favorite and stores it in SharedPreferences. Each value's key is a fixed prefix
 * followed by a suffix, so with index 3 the name key is "FavNameItem#3". The int overloads convert
 * the index to a string and call the String-suffix methods. Write and delete each apply their
 * editor. writeBackup and readBackup serialize the same fields through object streams in one fixed
 * order, which both methods must share.
 */
package mss.micromega.pmignard.favorum;

import android.content.SharedPreferences;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FavoriteContainer {

	// Properties
	String szName = null;
	/**
	 * Null when the favorite has no system contact; together with nContactID it locates the
	 * contact's photo.
	 */
	String szContactLookupKey = null;
	/**
	 * 0 means no contact ID; the editor treats a zero ID or a null lookup key as no usable
	 * contact.
	 */
	long nContactID = 0;
	ContactItemContainer citem = new ContactItemContainer();
	/**
	 * When true, the photo comes from the contact; otherwise it comes from the file at
	 * szPhotoName.
	 */
	boolean bUseContactPhoto = true;
	
	/**
	 * File path of a picked image, or null when none was chosen.
	 */
	String szPhotoName = null;
	
	// Preferences related constants
	public static final String FAV_NP_ID = "FavIDItem#";
	public static final String FAV_NP_NAME = "FavNameItem#";
	public static final String FAV_NP_USE_PHOTO = "FavUseContactPhoto";
	public static final String FAV_NP_PHOTO_NAME = "FavPhotoName";
	public static final String FAV_NP_LKEY = "FavLooupKeyItem#";
	public static final String FAV_NP_CI_SUB = "FavCISubTypeItem#";
	public static final String FAV_NP_CI_MAIN = "FavMainItem#";
	public static final String FAV_NP_CI_LABEL = "FavLabelItem#";
	
	// Methods
	public void write(SharedPreferences.Editor spe, int index)
	{
		String szIndex = Integer.toString(index);
		writeItem(spe, szIndex);
	}
	
	public void writeItem(SharedPreferences.Editor spe, String suffix)
	{
		spe.putString(FAV_NP_NAME + suffix, szName);
		spe.putString(FAV_NP_LKEY + suffix, szContactLookupKey);
		spe.putLong(FAV_NP_ID + suffix, nContactID);
		spe.putInt(FAV_NP_CI_SUB + suffix, citem.sub_Type);
		spe.putString(FAV_NP_CI_MAIN + suffix, citem.Main);
		spe.putString(FAV_NP_CI_LABEL + suffix, citem.Label);
		spe.putBoolean(FAV_NP_USE_PHOTO + suffix, bUseContactPhoto);
		spe.putString(FAV_NP_PHOTO_NAME + suffix, szPhotoName);
		// apply saves asynchronously, and it also saves any other changes the caller had already
		// put in the same editor.
		spe.apply();
	}
	
	public void read(SharedPreferences pref, int index)
	{
		String szIndex = Integer.toString(index);
		readItem(pref, szIndex);
	}
	
	public void readItem(SharedPreferences pref, String suffix)
	{
		// Missing keys give empty strings for text, null for the lookup key and photo path, 0 for
		// the numbers, and true for using the contact photo.
		szName = pref.getString(FAV_NP_NAME + suffix, "");
		szContactLookupKey = pref.getString(FAV_NP_LKEY + suffix, null);
		nContactID = pref.getLong(FAV_NP_ID + suffix, 0);
		citem.sub_Type = pref.getInt(FAV_NP_CI_SUB + suffix, 0);
		citem.Main = pref.getString(FAV_NP_CI_MAIN + suffix, "");
		citem.Label = pref.getString(FAV_NP_CI_LABEL + suffix, "");
		bUseContactPhoto = pref.getBoolean(FAV_NP_USE_PHOTO + suffix, true);
		szPhotoName = pref.getString(FAV_NP_PHOTO_NAME + suffix, null);
	}
	
	public void deleteItem(SharedPreferences.Editor spe, String suffix)
	{
		spe.remove(FAV_NP_NAME + suffix);
		spe.remove(FAV_NP_LKEY + suffix);
		spe.remove(FAV_NP_ID + suffix);
		spe.remove(FAV_NP_CI_SUB + suffix);
		spe.remove(FAV_NP_CI_MAIN + suffix);
		spe.remove(FAV_NP_CI_LABEL + suffix);
		spe.remove(FAV_NP_USE_PHOTO + suffix);
		spe.remove(FAV_NP_PHOTO_NAME + suffix);
		// Removes all eight keys for the suffix in one apply.
		spe.apply();
	}
	
	public void delete(SharedPreferences.Editor spe, int idx)
	{
		deleteItem(spe, Integer.toString(idx));
	}


	/*******************************************************
	 * Following methods relates to backup functionality
	 */
	public void writeBackup(ObjectOutputStream pObjo)
	{
		// Any write failure is swallowed after the fields written so far, leaving a truncated
		// record in the stream.
		try
		{
			/*
			 * Must be read in the same order as it's written
			 */
			pObjo.writeUTF(szName);
			// writeUTF throws on null, so the lookup key and photo name, which may be null, are
			// written as "" and readBackup turns "" back into null.
			pObjo.writeUTF(szContactLookupKey == null ? "" : szContactLookupKey);
			pObjo.writeLong(nContactID);
			pObjo.writeInt(citem.sub_Type);
			// Unlike the lookup key and photo name, these strings are written without a null
			// check.
			pObjo.writeUTF(citem.Main);
			pObjo.writeUTF(citem.Label);
			pObjo.writeBoolean(bUseContactPhoto);
			pObjo.writeUTF(szPhotoName == null ? "" : szPhotoName);
		}
		catch(Exception e)
		{
			// Do nothing, malformed file is created which is not our concern
		}

	}
	
	public void readBackup(ObjectInputStream pObji)
	{
		
		// Reads the fields in writeBackup's order. An empty lookup key or photo path becomes null,
		// so a genuinely empty string does not survive a backup and restore.
		try
		{
			szName = pObji.readUTF();
			szContactLookupKey = pObji.readUTF();
			if (szContactLookupKey.isEmpty()) szContactLookupKey = null;
			nContactID = pObji.readLong();
			citem.sub_Type = pObji.readInt();
			citem.Main = pObji.readUTF();
			citem.Label = pObji.readUTF();
			bUseContactPhoto = pObji.readBoolean();
			szPhotoName = pObji.readUTF();
			if (szPhotoName.isEmpty()) szPhotoName = null;
		}
		catch(Exception e)
		{
			// A favorite that can't be read whole fails the restore, which then lists none of its entries.
			throw new RuntimeException(e);
		}

	}
	
}
