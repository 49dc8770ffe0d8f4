package com.zenritec.library.accountsdk.huawei.bean;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.Nullable;

/**
 * 购买信息
 */
@Entity
@Keep
public final class PurchaseData {

	/**
	 * Stays null until the row is inserted, and then the database assigns the next key.
	 */
	@PrimaryKey(autoGenerate = true)
	@Nullable
	private Integer id;

	@Nullable
	private String content;

	@Nullable
	public final String getContent() {
		return this.content;
	}

	@Nullable
	public final Integer getId() {
		return this.id;
	}

	public final void setContent(@Nullable String content) {
		this.content = content;
	}

	public final void setId(@Nullable Integer id) {
		this.id = id;
	}
}
