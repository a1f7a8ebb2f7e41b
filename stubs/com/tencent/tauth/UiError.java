// Stands for the QQ open SDK's error of a share (com.tencent.tauth.UiError), which isn't served on
// Maven Central.
package com.tencent.tauth;

public class UiError {
}
