/*
 * Declares an empty class with no fields or methods.
 */
package com.lz.activity.langfang.app.entry.task;

public class DownLoadArticleRequest
{
}
