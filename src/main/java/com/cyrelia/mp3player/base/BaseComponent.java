/*
 * Abstract activity base that adds no members to BaseActivity.
 */
package com.cyrelia.mp3player.base;

import com.cyrelia.mp3player.library.activity.BaseActivity;

public abstract class BaseComponent extends BaseActivity{
}
