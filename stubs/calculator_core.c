/*
 * Stand-in for the calculator's native core (the library that MainActivity loads).
 *
 * The real core is the device calculator itself; it cannot be had and is not rebuilt here.
 * This plain stand-in implements every native method that the Java code declares, and no
 * more: it keeps an edit line (typed text and pastes are appended, copy returns it, a factory
 * reset clears it), saves it under the files path given to nativeInit and reads it back there,
 * keeps the language and the last key and LCD point, and gives a 320x240 screen in a plain LCD
 * colour. There is no calculator in it.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define LCD_WIDTH 320
#define LCD_HEIGHT 240
#define LCD_COLOUR ((jint) 0xFFC4CFA1)
#define EDIT_LINE_SIZE 4096

static char files_path[1024];
static char edit_line[EDIT_LINE_SIZE];
static int language;
static int last_key = -1;
static int last_key_down;
static float last_lcd_x, last_lcd_y;
static int last_lcd_pointer;

static void data_file(char *out, size_t size) {
    snprintf(out, size, "%s/calcdata.txt", files_path);
}

static void append(JNIEnv *env, jstring text) {
    if (text == NULL)
        return;
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    size_t used = strlen(edit_line);
    snprintf(edit_line + used, sizeof(edit_line) - used, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

static void lcd_event(float x, float y, int pointer) {
    last_lcd_x = x;
    last_lcd_y = y;
    last_lcd_pointer = pointer;
}

/* MainActivity */

JNIEXPORT void JNICALL Java_com_hp_primecalculator_activity_MainActivity_nativeInit(JNIEnv *env, jclass cls, jstring path, jstring version) {
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(files_path, sizeof(files_path), "%s", chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
    char name[1100];
    data_file(name, sizeof(name));
    edit_line[0] = '\0';
    FILE *file = fopen(name, "r");
    if (file != NULL) {
        size_t length = fread(edit_line, 1, sizeof(edit_line) - 1, file);
        edit_line[length] = '\0';
        fclose(file);
    }
}

JNIEXPORT void JNICALL Java_com_hp_primecalculator_activity_MainActivity_postText(JNIEnv *env, jclass cls, jstring text) {
    append(env, text);
}

/* SettingsItemClickListener */

JNIEXPORT void JNICALL Java_com_hp_primecalculator_manager_setting_SettingsItemClickListener_OnLanguageChange(JNIEnv *env, jobject self, jint index) {
    language = index;
}

JNIEXPORT void JNICALL Java_com_hp_primecalculator_manager_setting_SettingsItemClickListener_FactoryReset(JNIEnv *env, jobject self, jint mode) {
    char name[1100];
    edit_line[0] = '\0';
    data_file(name, sizeof(name));
    remove(name);
}

JNIEXPORT void JNICALL Java_com_hp_primecalculator_manager_setting_SettingsItemClickListener_NetworkScreen(JNIEnv *env, jobject self) {
}

JNIEXPORT jstring JNICALL Java_com_hp_primecalculator_manager_setting_SettingsItemClickListener_OnEditCopyNumber(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, edit_line);
}

JNIEXPORT void JNICALL Java_com_hp_primecalculator_manager_setting_SettingsItemClickListener_OnEditPasteNumber(JNIEnv *env, jclass cls, jstring number) {
    append(env, number);
}

JNIEXPORT void JNICALL Java_com_hp_primecalculator_manager_setting_SettingsItemClickListener_SaveCalcData(JNIEnv *env, jclass cls) {
    char name[1100];
    data_file(name, sizeof(name));
    FILE *file = fopen(name, "w");
    if (file != NULL) {
        fputs(edit_line, file);
        fclose(file);
    }
}

/* TouchHandler */

JNIEXPORT void JNICALL Java_com_hp_primecalculator_manager_TouchHandler_OnLCDButtonDown(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint pointer) {
    lcd_event(x, y, pointer);
}

JNIEXPORT void JNICALL Java_com_hp_primecalculator_manager_TouchHandler_OnLCDButtonUp(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint pointer) {
    lcd_event(x, y, pointer);
}

JNIEXPORT void JNICALL Java_com_hp_primecalculator_manager_TouchHandler_OnLCDButtonMove(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint pointer) {
    lcd_event(x, y, pointer);
}

JNIEXPORT void JNICALL Java_com_hp_primecalculator_manager_TouchHandler_OnKeyDown(JNIEnv *env, jclass cls, jint key) {
    last_key = key;
    last_key_down = 1;
}

JNIEXPORT void JNICALL Java_com_hp_primecalculator_manager_TouchHandler_OnKeyUp(JNIEnv *env, jclass cls, jint key) {
    last_key = key;
    last_key_down = 0;
}

/* NativeThreadHandler */

JNIEXPORT void JNICALL Java_com_hp_primecalculator_manager_NativeThreadHandler_CalculationThread(JNIEnv *env, jclass cls) {
}

/* VirtualLcdManager */

JNIEXPORT void JNICALL Java_com_hp_primecalculator_manager_VirtualLcdManager_GetLCDScreen(JNIEnv *env, jclass cls, jintArray pixels) {
    static jint screen[LCD_WIDTH * LCD_HEIGHT];
    for (int i = 0; i < LCD_WIDTH * LCD_HEIGHT; i++)
        screen[i] = LCD_COLOUR;
    (*env)->SetIntArrayRegion(env, pixels, 0, LCD_WIDTH * LCD_HEIGHT, screen);
}
