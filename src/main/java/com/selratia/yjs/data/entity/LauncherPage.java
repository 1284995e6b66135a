package com.selratia.yjs.data.entity;

//启动页(JSGETAppLauncher 直接保存到 AppLauncherManager)
public class LauncherPage {
}
