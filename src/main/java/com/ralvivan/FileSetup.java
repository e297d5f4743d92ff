/*
 * Creates directories and files with every permission bit set and owner system:system. It first
 * tries java.io.File calls and falls back to shell commands run through ShellUtils.
 * ensureDirectory finds the chain of missing ancestors and hands them top-down to makeDirectory,
 * which creates each one and then checks that it exists, is a directory and is readable, writable
 * and executable. touchFile ensures the parent directory in the same way and then creates or
 * repairs the file. The preemptive flag decides whether an entry of the wrong kind is deleted and
 * recreated or causes an IOException.
 */
package com.ralvivan;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 这是要处理Data2磁盘写操作的类
 */
public class FileSetup {
	private static final String TAG = "Data2";
	private static final File ROOT_DIR=new File("/");
	/**
	 * 确认Data2上存在某目录。
	 * @param destination 目录
	 * @throws IOException 无法创建
	 */
	public static void ensureDirectory(File destination) throws IOException{
		ensureDirectory(destination, false);
	}
	/**
	 * Walks up from the destination, collecting ancestors until one exists as an executable
	 * directory or the root is reached. For /a/b/c where /a exists, the list becomes [/a/b,
	 * /a/b/c]. The destination is always included even if it exists, and makeDirectory handles
	 * that case. A path one level below the root, such as /a, fails in makeDirectory, which
	 * rejects a parent equal to the root.
	 */
	static void ensureDirectory(File destination,boolean preemptive) throws IOException{
		if(destination==null)throw new IllegalArgumentException();
		if(destination.equals(ROOT_DIR))throw new IllegalArgumentException();
		DebugLog.debug(TAG,"confirmDirectory:" + (destination.getAbsolutePath()));
		ArrayList<File> absPaths=new ArrayList<File>();
		absPaths.add(0, destination);
		destination=destination.getParentFile();
		while(!ROOT_DIR.equals(destination)){
			if(destination.exists()&&destination.isDirectory()&&destination.canExecute()){
				break;
			}else{
				absPaths.add(0, destination);
				DebugLog.debug(TAG,"add path:"+(destination.getAbsolutePath()));
			}
			destination=destination.getParentFile();
		}
		// Creation runs from the outermost missing ancestor inwards, because makeDirectory
		// requires each parent to exist already.
		while(!absPaths.isEmpty()){
			destination=absPaths.remove(0);
			makeDirectory(destination,preemptive);
		}
	}
	/**
	 * 尝试创建某目录，如失败则抛出异常
	 * @param destination 需要创建的目录文件对象
	 * @param preemptive 目标存在但不是目录时是否删除并重建
	 * @throws IOException 目标不是目录且不可替换，或目标无法删除时抛出此异常。
	 */
	static void makeDirectory(File destination,boolean preemptive)throws IOException{
		// Preconditions: the destination is neither the root nor directly under it, and its parent
		// already exists as a directory.
		if(destination==null)throw new IllegalArgumentException();
		if(destination.equals(ROOT_DIR))throw new IllegalArgumentException("destination directory is "+ROOT_DIR+",destination :" + (destination.getAbsolutePath()));
		File parent1 = destination.getParentFile();
		if(parent1.equals(ROOT_DIR))throw new IllegalArgumentException("destination parent directory is "+ROOT_DIR+",destination :" + (destination.getAbsolutePath()));
		if(!parent1.exists())throw new IllegalStateException("destination parent directory exists ,destination :" + (destination.getAbsolutePath()));
		if(!parent1.isDirectory())throw new IllegalStateException("destination parent is not a directory,destination :" + (destination.getAbsolutePath()));
		if(!destination.exists()){
			// If mkdir fails, shell mkdir and chmod 777 are tried; either way the new directory is
			// then chowned to system:system. Shell results are not checked here, and the checks
			// after this branch catch a failed creation.
			if(!destination.mkdir()){
				ShellUtils.exec(" mkdir "+destination.getAbsolutePath());
				ShellUtils.exec(" chmod 777 "+destination.getAbsolutePath());
			}else{
				destination.setReadable(true, false);
				destination.setWritable(true, false);
				destination.setExecutable(true, false);
			}
			ShellUtils.exec(" chown system:system "+destination.getAbsolutePath());
		}else if(!destination.isDirectory()){
			// With preemptive set, a non-directory in the way is deleted (falling back to rm -f,
			// with an IOException if it remains) and a directory is created in its place; without
			// it, an IOException is thrown.
			if(preemptive){
				if(!destination.delete()){
					ShellUtils.exec(" rm -f "+destination.getAbsolutePath());
					if(destination.exists()){
						
						throw new IOException("destination cannot be removed by SenterAgent,destination :" + (destination.getAbsolutePath()));
					}
				}
				if(!destination.mkdir()){
					ShellUtils.exec(" mkdir "+destination.getAbsolutePath());
					ShellUtils.exec(" chmod 777 "+destination.getAbsolutePath());
				}
				ShellUtils.exec(" chown system:system "+destination.getAbsolutePath());
			}else{
				throw new IOException("destination parent is not a directory,destination :" + (destination.getAbsolutePath()));
			}
		}
		// Confirms the result whichever branch created it, throwing IllegalStateException rather
		// than IOException.
		if(!destination.exists())throw new IllegalStateException("destination is not exists ,destination :" + (destination.getAbsolutePath()));
		if(destination.isFile())throw new IllegalStateException("destination is not a directory,destination :" + (destination.getAbsolutePath()));
		if(!destination.isDirectory())throw new IllegalStateException("destination is not a directory,destination :" + (destination.getAbsolutePath()));
		// Each missing permission is first granted to all users through File; only if that call
		// returns false is chmod 777 tried and the permission checked again.
		if(!destination.canRead()){
			if(!(destination.setReadable(true, false))){
				ShellUtils.exec("chmod 777 "+destination.getAbsolutePath());
				if(!destination.canRead()){
					throw new IllegalStateException("destination cannot change mode to 777,destination :" + (destination.getAbsolutePath()));
				}
			}
		}
		if(!destination.canWrite()){
			if(!(destination.setWritable(true, false))){
				ShellUtils.exec("chmod 777 "+destination.getAbsolutePath());
				if(!destination.canWrite()){
					throw new IllegalStateException("destination cannot change mode to 777,destination :" + (destination.getAbsolutePath()));
				}
			}
		}
		if(!destination.canExecute()){
			if(!(destination.setExecutable(true, false))){
				ShellUtils.exec("chmod 777 "+destination.getAbsolutePath());
				if(!destination.canExecute()){
					throw new IllegalStateException("destination cannot change mode to 777,destination :" + (destination.getAbsolutePath()));
				}
			}
		}
	}
	public static void touchFile(File destination) throws IOException {
		touchFile(destination, false);
	}
	/**
	 * The parent chain is ensured first with the same preemptive flag, so a preemptive touch can
	 * also replace obstacles among the ancestors.
	 */
	static void touchFile(File destination,boolean preemptive) throws IOException{
		File parentFile = destination.getParentFile();
		ensureDirectory(parentFile,preemptive);
		if(!destination.exists()){
			// The shell fallback runs only when createNewFile reports false and no regular file
			// exists. Otherwise the three setters run, with the short-circuit OR stopping at the
			// first failure, and a single chmod 777 covers all three permissions.
			if(!destination.createNewFile()&&!destination.isFile()){
				ShellUtils.exec(" touch "+destination.getAbsolutePath());
				ShellUtils.exec(" chmod 777 "+destination.getAbsolutePath());
			}else{
				if((!destination.setExecutable(true, false))||
						(!destination.setReadable(true, false))||
						(!destination.setWritable(true, false))){
					ShellUtils.exec(" chmod 777 "+destination.getAbsolutePath());
				}
			}
			ShellUtils.exec(" chown system:system "+destination.getAbsolutePath());
		}else{
			// An existing non-file, such as a directory, is removed with rm -rf and recreated only
			// when preemptive is set; otherwise an IOException is thrown.
			if(!destination.isFile()){
				if(preemptive){
					ShellUtils.exec(" rm -rf "+destination.getAbsolutePath());
					if(!destination.createNewFile()&&!destination.isFile()){
						ShellUtils.exec(" touch "+destination.getAbsolutePath());
						ShellUtils.exec(" chmod 777 "+destination.getAbsolutePath());
					}else{
						if((!destination.setExecutable(true, false))||
								(!destination.setReadable(true, false))||
								(!destination.setWritable(true, false))){
							ShellUtils.exec(" chmod 777 "+destination.getAbsolutePath());
						}
					}
					ShellUtils.exec(" chown system:system "+destination.getAbsolutePath());
				}else{
					throw new IOException("not a directory");
				}
			}else{
				// An existing regular file missing any of read, write or execute access gets chmod
				// 777 and chown; a file with full access is left as is.
				if(((!destination.canRead()||!destination.canWrite()))||
								!destination.canExecute()){
					ShellUtils.exec(" chmod 777 "+destination.getAbsolutePath());
					ShellUtils.exec(" chown system:system "+destination.getAbsolutePath());
				}
			}
		}
	}
}
